/* Stand-in for the vendor's com.vue.mediaplayer.MediaPlayerControlPanel: the play, pause and stop buttons of a media player. */
package com.vue.mediaplayer;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/** Play, pause and stop buttons for a media player. */
public class MediaPlayerControlPanel extends JPanel {

    private final MediaPlayer player;
    private final JButton play = new JButton("Play");
    private final JButton pause = new JButton("Pause");
    private final JButton stop = new JButton("Stop");

    public MediaPlayerControlPanel(MediaPlayer player) {
        super(new FlowLayout(FlowLayout.CENTER, 4, 2));
        if (player == null) {
            throw new IllegalArgumentException("player must not be null");
        }
        this.player = player;
        play.addActionListener(e -> player.playMedia());
        pause.addActionListener(e -> player.pauseMedia());
        stop.addActionListener(e -> player.stopMedia());
        add(play);
        add(pause);
        add(stop);
        update();
    }

    /** Enables the buttons that fit the player's state. */
    public void update() {
        boolean playing = player.isPlaying();
        play.setEnabled(!playing);
        pause.setEnabled(playing);
    }
}
