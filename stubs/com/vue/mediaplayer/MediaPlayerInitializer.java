/* Stand-in for the vendor's com.vue.mediaplayer.MediaPlayerInitializer: the settings with which a media player opens its file. */
package com.vue.mediaplayer;

import java.io.File;

import com.vue.mediaplayer.comadapter.enums.VideoSizeMode;

/**
 * The settings with which the media player bound to it opens a file. A {@link MediaPlayerImpl} binds itself
 * when it is created; the option methods return this initializer for chaining.
 */
public class MediaPlayerInitializer {

    private MediaPlayerImpl player;
    private String encryptionKey;
    private Integer startFrame;
    private Integer endFrame;
    private VideoSizeMode videoSizeMode = VideoSizeMode.FIT;
    private boolean controlPanelVisible = true;
    private boolean autoPlay = true;
    private boolean autoLoop;
    private boolean video = true;

    void bind(MediaPlayerImpl mediaPlayer) {
        this.player = mediaPlayer;
    }

    public void setEncryptionKey(String key) {
        this.encryptionKey = key;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setStartFrame(Integer frame) {
        this.startFrame = frame;
    }

    public Integer getStartFrame() {
        return startFrame;
    }

    public void setEndFrame(Integer frame) {
        this.endFrame = frame;
    }

    public Integer getEndFrame() {
        return endFrame;
    }

    public void setVideoSizeMode(VideoSizeMode mode) {
        this.videoSizeMode = mode == null ? VideoSizeMode.FIT : mode;
    }

    public MediaPlayerInitializer hideControlPanel() {
        controlPanelVisible = false;
        return this;
    }

    public boolean isControlPanelVisible() {
        return controlPanelVisible;
    }

    public MediaPlayerInitializer autoPlayOff() {
        autoPlay = false;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public MediaPlayerInitializer autoLoopOff() {
        autoLoop = false;
        return this;
    }

    public boolean isAutoLoop() {
        return autoLoop;
    }

    public MediaPlayerInitializer isVideo(boolean isVideo) {
        this.video = isVideo;
        return this;
    }

    public boolean isVideo() {
        return video;
    }

    /** Opens the file in the bound player with these settings; fails when no player is bound or no file. */
    public void initializeAndOpen(File file, String uri) {
        if (player == null) {
            throw new IllegalStateException("no media player is bound to this initializer");
        }
        if (file == null || !file.isFile()) {
            throw new IllegalArgumentException("no media file: " + file);
        }
        player.open(file, uri, this);
    }
}
