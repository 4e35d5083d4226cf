package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.util.Guid;

/**
 * Event sink for Flash player event invocations.
 */
public interface FlashPlayerEventListener {
    /**
     * The guid of this event interface.
     */
    static final Guid listenerId = new Guid(-763569299, (short) -20883, (short) 4559,
            new char[]{0x96, 0xb8, 0x44, 0x45, 0x53, 0x54, 0x00, 0x00});

    /**
     * Handler for Flash event onReadyStateChange.
     *
     * @param state The new ready state.
     */
    public void onReadyStateChange(int state);

    /**
     * Handler for Flash event onProgress.
     *
     * @param percentDone Percentage of the movie which is done loading.
     */
    public void onProgress(int percentDone);

    /**
     * Handler for Flash event FSCommand.
     *
     * @param command The fscommand command.
     * @param args The fscommand arguments.
     */
    public void fSCommand(String command, String args);

    /**
     * Handler for Flash event FlashCall.
     *
     * @param request The xml text for the flash call.
     */
    public void flashCall(String request);
}
