package vue.exam.driver.ui.components.videoreview;

import com.vue.mediaplayer.MediaPlayer;

class FrameLimitsUpdater implements Runnable {

    final MediaPlayer player;

    final VideoResponseReviewDialog dialog;


    /**
     * Creates new instance.
     * @param dialog dialog to attach
     * @param player media player to work with
     */
    FrameLimitsUpdater(VideoResponseReviewDialog dialog, MediaPlayer player) {
        this.dialog = dialog;
        this.player = player;
    }


    @Override
    public void run() {
        int startFrame = player.getCurrentFrame();
        int endFrame = Integer.valueOf(dialog.goToFrameField.getText());
        dialog.updateFrameLimits(startFrame, endFrame);
    }

}
