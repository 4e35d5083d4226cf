/* Stand-in for the vendor's com.vue.mediaplayer.MediaPositionListener: hears the playing position of a media player. */
package com.vue.mediaplayer;

/** Hears every change of a media player's current frame. */
public interface MediaPositionListener {

    void positionChanged(MediaPlayer player, int frame);
}
