/* Stand-in for the vendor's com.vue.mediaplayer.comadapter.enums.VideoSizeMode: how a video fills the player. */
package com.vue.mediaplayer.comadapter.enums;

/** How the video fills the player's area. */
public enum VideoSizeMode {
    /** Stretched to the whole area. */
    STRETCH,
    /** As large as fits, keeping the aspect ratio. */
    FIT
}
