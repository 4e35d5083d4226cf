/*
 * Declares the Java methods that FlashPlayerControl exposes on top of IDispatch, each declared to
 * throw ComJniException when the underlying call fails. dispatchId is the interface identifier
 * that FlashPlayerControl passes to coCreateInstance. Among the shown code, FlashCallRunnable
 * calls callFunctionWith, setCommand and callReturn, in that order. FlashSizeReader reads
 * getFlashVariableAt twice to build a Dimension.
 */
package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

/**
 * Wrapper to access Flash object as IDispatch.
 */
public interface FlashPlayerDispatch
        extends IDispatch {
    /**
     * The guid of the FlashPlayerDispatch interface.
     */
    static final Guid dispatchId = new Guid(-763569300, (short) -20883, (short) 4559,
            new char[]{0x96, 0xb8, 0x44, 0x45, 0x53, 0x54, 0x00, 0x00});

    /**
     * Returns the state as a plain int, the same type that FlashEventSink delivers to
     * onReadyStateChange.
     */
    int getReadyState() throws
        ComJniException;

    int getTotalFrames() throws
        ComJniException;

    boolean isPlaying() throws
        ComJniException;

    /**
     * Takes a boolean, read back through isPlaying.
     */
    void setPlaying(
        boolean rhs
        ) throws
        ComJniException;

    int getQuality() throws
        ComJniException;

    void setQuality(
        int plyQuality2
        ) throws
        ComJniException;

    int getScaleMode() throws
        ComJniException;

    void setScaleMode(
        int retval
        ) throws
        ComJniException;

    int getAlignMode() throws
        ComJniException;

    void setAlignMode(
        int retval
        ) throws
        ComJniException;

    int getBackgroundColor() throws
        ComJniException;

    void setBackgroundColor(
        int rhs
        ) throws
        ComJniException;

    boolean isLoop() throws
        ComJniException;

    void setLoop(
        boolean rhs
        ) throws
        ComJniException;

    String getMovie() throws
        ComJniException;

    /**
     * Paired with getMovie; both carry the value as a String.
     */
    void setMovie(
        String retval
        ) throws
        ComJniException;

    int getFrameNum() throws
        ComJniException;

    void setFrameNum(
        int rhs
        ) throws
        ComJniException;

    /**
     * Takes four int edges in left, top, right, bottom order.
     */
    void setZoomRect(
        int left,
        int top,
        int right,
        int bottom
        ) throws
        ComJniException;

    void gotoFrame(
        int frameNum
        ) throws
        ComJniException;

    void pan(
        int x,
        int y,
        int mode
        ) throws
        ComJniException;

    void play() throws
        ComJniException;

    void stop() throws
        ComJniException;

    void back() throws
        ComJniException;

    void forward() throws
        ComJniException;

    void rewind() throws
        ComJniException;

    void pause() throws
        ComJniException;

    void setSeekOffset(
        int offset
        ) throws
        ComJniException;

    /**
     * The result is an int, in the same form that onProgress receives its value.
     */
    int getPercentLoaded() throws
        ComJniException;

    boolean isDeviceFont() throws
        ComJniException;

    int getFlashVersion() throws
        ComJniException;

    /**
     * Tests a single int frame and returns a boolean.
     */
    boolean hasFrame(
        int frame
        ) throws
        ComJniException;

    int getTabIndex() throws
        ComJniException;

    String getVariables() throws
        ComJniException;

    void setVariables(
        String retval
        ) throws
        ComJniException;

    String getBase() throws
        ComJniException;

    void setBase(
        String retval
        ) throws
        ComJniException;

    boolean isMenu() throws
        ComJniException;

    void setMenu(
        boolean rhs
        ) throws
        ComJniException;

    String getScale() throws
        ComJniException;

    void setScale(
        String retval
        ) throws
        ComJniException;

    String getWMode() throws
        ComJniException;

    void setWMode(
        String rhs
        ) throws
        ComJniException;

    boolean isSeamlessTabbing() throws
        ComJniException;

    void setSeamlessTabbing(
        boolean enable
        ) throws
        ComJniException;

    boolean isEmbedMovie() throws
        ComJniException;

    void setEmbedMovie(
        boolean rhs
        ) throws
        ComJniException;

    String getSalign() throws
        ComJniException;

    void setSalign(
        String retval
        ) throws
        ComJniException;

    String getMovieData() throws
        ComJniException;

    void setMovieData(
        String data
        ) throws
        ComJniException;

    /**
     * Identifies the property by an int, and the value is always passed as a String.
     */
    void setProperty(
        int property,
        String value
        ) throws
        ComJniException;

    void setVariableNumber(
        String variableName,
        int number
        ) throws
        ComJniException;

    void setVariable(
        String name,
        String value
        ) throws
        ComJniException;

    /**
     * Takes a String named headerName and returns an int.
     */
    int getVariableLength(
        String headerName
        ) throws
        ComJniException;

    String getVariable(
        String variableName
        ) throws
        ComJniException;

    void callFrame(
        String request
        ) throws
        ComJniException;

    void callLabel(
        String label
        ) throws
        ComJniException;

    /**
     * The first step of FlashCallRunnable's sequence, called before setCommand and callReturn.
     */
    void callFunctionWith(
        String name,
        String args
        ) throws
        ComJniException;

    /**
     * Its String result is what FlashCallRunnable stores into the caller's result[0].
     */
    String callReturn(
        String request
        ) throws
        ComJniException;

    void setFlashVariableAt(
        String variableName,
        int index,
        String value
        ) throws
        ComJniException;

    /**
     * FlashSizeReader calls this with "/" and the indices 8 and 9, then parses each returned
     * String with Float.valueOf. Text that is not numeric makes that reader throw
     * NumberFormatException.
     */
    String getFlashVariableAt(
        String variableName,
        int index
        ) throws
        ComJniException;

    void setFlashVariableIndex(
        String variables,
        int index
        ) throws
        ComJniException;

    /**
     * The second step of FlashCallRunnable's sequence, between callFunctionWith and callReturn.
     */
    void setCommand(
        String command,
        String args
        ) throws
        ComJniException;

    void setNumberAt(
        String flashVar,
        int index,
        double number
        ) throws
        ComJniException;

    /**
     * Has the same parameters as getNumberValue, and both return a double.
     */
    double getNumberAt(
        String flashVar,
        int index
        ) throws
        ComJniException;

    double getNumberValue(
        String flashVar,
        int index
        ) throws
        ComJniException;

    String getXml() throws
        ComJniException;

    void setXml(
        String rhs
        ) throws
        ComJniException;

    String getReturnValue() throws
        ComJniException;

    void setMovieSpec(
        String paramsString
        ) throws
        ComJniException;

    String getAllowScript() throws
        ComJniException;

    void setAllowScript(
        String retval
        ) throws
        ComJniException;

    String getCodeBase() throws
        ComJniException;

    void setCodeBase(
        String rhs
        ) throws
        ComJniException;

    /**
     * Returns a raw IUnknown, which a caller could wrap with FlashPlayerControl.fromUnknown as
     * FlashConnector does.
     */
    IUnknown getInnerObject() throws
        ComJniException;

    void setInnerObject(
        IUnknown rhs
        ) throws
        ComJniException;

    boolean isLocked() throws
        ComJniException;

    void setLocked(
        boolean rhs
        ) throws
        ComJniException;

    void refreshDisplay() throws
        ComJniException;

    boolean isHidden() throws
        ComJniException;

    void setHidden(
        boolean rhs
        ) throws
        ComJniException;

    String getSource() throws
        ComJniException;

    void setSource(
        String source
        ) throws
        ComJniException;

    int getCursor() throws
        ComJniException;

    void setCursor(
        int ShockwaveFlashCursor
        ) throws
        ComJniException;

    String getHeaderValue(
        String headerName
        ) throws
        ComJniException;

    void setHeaders(
        String headers
        ) throws
        ComJniException;

    /**
     * Takes no arguments and returns nothing; failures surface only as ComJniException.
     */
    void reset() throws
        ComJniException;

}
