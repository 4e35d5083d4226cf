/* Stand-in for the vendor's com.vue.mediaplayer.MediaPlayerImpl (the native video player): a plain stand-in that cannot decode video; it shows the file and steps through frames in time. */
package com.vue.mediaplayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The video player. Stand-in: there is no video decoder here, so it shows a black screen with the file name and
 * the current frame and steps through the frames in real time at {@value #FRAME_RATE} frames per second. A
 * video has {@value #DEFAULT_TOTAL_FRAMES} frames unless the initializer's end frame says more.
 */
public class MediaPlayerImpl extends JPanel implements MediaPlayer {

    public static final double FRAME_RATE = 25.0;
    public static final int DEFAULT_TOTAL_FRAMES = 25 * 60;

    private final List<MediaPositionListener> listeners = new CopyOnWriteArrayList<>();
    private final MediaPlayerErrorHandler errorHandler;
    private final Timer timer;
    private final JPanel screen = new JPanel() {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            g.setColor(Color.LIGHT_GRAY);
            String name = file == null ? "" : file.getName();
            g.drawString(name + "  " + currentFrame + " / " + totalFrames, 8, getHeight() - 8);
        }
    };
    private MediaPlayerControlPanel controlPanel;
    private File file;
    private String mediaPath;
    private int totalFrames = DEFAULT_TOTAL_FRAMES;
    private int startFrame;
    private int endFrame = DEFAULT_TOTAL_FRAMES - 1;
    private int currentFrame;
    private boolean loop;
    private boolean released;

    /** A player bound to the initializer; failures go to the error handler (may be null). */
    public MediaPlayerImpl(MediaPlayerInitializer initializer, MediaPlayerErrorHandler errorHandler) {
        super(new BorderLayout());
        this.errorHandler = errorHandler;
        screen.setBackground(Color.BLACK);
        add(screen, BorderLayout.CENTER);
        timer = new Timer((int) Math.round(1000 / FRAME_RATE), e -> step());
        if (initializer != null) {
            initializer.bind(this);
        }
    }

    void open(File mediaFile, String uri, MediaPlayerInitializer settings) {
        assertNotReleased();
        stopTimer();
        this.file = mediaFile;
        this.mediaPath = uri != null ? uri : mediaFile.getPath();
        Integer end = settings.getEndFrame();
        Integer start = settings.getStartFrame();
        totalFrames = end != null ? Math.max(DEFAULT_TOTAL_FRAMES, end + 1) : DEFAULT_TOTAL_FRAMES;
        endFrame = end != null ? Math.max(0, Math.min(end, totalFrames - 1)) : totalFrames - 1;
        startFrame = start != null ? Math.max(0, Math.min(start, endFrame)) : 0;
        loop = settings.isAutoLoop();
        if (controlPanel != null) {
            remove(controlPanel);
            controlPanel = null;
        }
        if (settings.isControlPanelVisible()) {
            controlPanel = new MediaPlayerControlPanel(this);
            add(controlPanel, BorderLayout.SOUTH);
        }
        revalidate();
        moveTo(startFrame);
        if (settings.isAutoPlay()) {
            playMedia();
        }
    }

    private void step() {
        try {
            if (currentFrame >= endFrame) {
                if (loop) {
                    moveTo(startFrame);
                } else {
                    stopTimer();
                }
            } else {
                moveTo(currentFrame + 1);
            }
        } catch (RuntimeException e) {
            stopTimer();
            if (errorHandler != null) {
                errorHandler.escalateCriticalFailure(e);
            } else {
                throw e;
            }
        }
    }

    private void moveTo(int frame) {
        currentFrame = Math.max(0, Math.min(frame, totalFrames - 1));
        screen.repaint();
        for (MediaPositionListener listener : listeners) {
            listener.positionChanged(this, currentFrame);
        }
    }

    private void stopTimer() {
        timer.stop();
        if (controlPanel != null) {
            controlPanel.update();
        }
    }

    private void assertNotReleased() {
        if (released) {
            throw new IllegalStateException("the media player was released");
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public String getMediaFilePath() {
        return mediaPath;
    }

    @Override
    public void playMedia() {
        assertNotReleased();
        if (file == null) {
            throw new IllegalStateException("no media is open");
        }
        if (currentFrame >= endFrame) {
            moveTo(startFrame);
        }
        timer.start();
        if (controlPanel != null) {
            controlPanel.update();
        }
    }

    @Override
    public void pauseMedia() {
        stopTimer();
    }

    @Override
    public void stopMedia() {
        stopTimer();
        moveTo(startFrame);
    }

    @Override
    public boolean isPlaying() {
        return timer.isRunning();
    }

    @Override
    public int getCurrentFrame() {
        return currentFrame;
    }

    @Override
    public void setCurrentFrame(int frame) {
        moveTo(frame);
    }

    @Override
    public int getStartFrame() {
        return startFrame;
    }

    @Override
    public void setStartFrame(int frame) {
        startFrame = Math.max(0, Math.min(frame, totalFrames - 1));
    }

    @Override
    public int getEndFrame() {
        return endFrame;
    }

    @Override
    public void setEndFrame(int frame) {
        endFrame = Math.max(0, Math.min(frame, totalFrames - 1));
    }

    @Override
    public int getTotalFrames() {
        return totalFrames;
    }

    @Override
    public double getVideoFrameRate() {
        return FRAME_RATE;
    }

    @Override
    public double getPlaybackFrameRate() {
        return FRAME_RATE;
    }

    @Override
    public int getFrameJitter() {
        return 1;
    }

    @Override
    public void addMediaPositionListener(MediaPositionListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeMediaPositionListener(MediaPositionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void release() {
        timer.stop();
        listeners.clear();
        file = null;
        released = true;
    }
}
