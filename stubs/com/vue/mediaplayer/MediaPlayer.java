/* Stand-in for the vendor's com.vue.mediaplayer.MediaPlayer: a video player with frame positions. */
package com.vue.mediaplayer;

import javax.swing.JComponent;

/** A video player. Positions are frame numbers from 0; playing runs from the start to the end frame. */
public interface MediaPlayer {

    JComponent getComponent();

    String getMediaFilePath();

    void playMedia();

    void pauseMedia();

    /** Stops and goes back to the start frame. */
    void stopMedia();

    boolean isPlaying();

    int getCurrentFrame();

    void setCurrentFrame(int frame);

    int getStartFrame();

    void setStartFrame(int frame);

    int getEndFrame();

    void setEndFrame(int frame);

    int getTotalFrames();

    /** Frames per second of the video. */
    double getVideoFrameRate();

    /** Frames per second at which the player plays. */
    double getPlaybackFrameRate();

    /** How many frames a reported position may be off. */
    int getFrameJitter();

    void addMediaPositionListener(MediaPositionListener listener);

    void removeMediaPositionListener(MediaPositionListener listener);

    /** Stops playing and frees the player; it cannot be used afterwards. */
    void release();
}
