/* Stand-in for the vendor's com.vue.mediaplayer.MediaPlayerErrorHandler: receives the media player's critical failures. */
package com.vue.mediaplayer;

/** Receives failures the media player cannot recover from. */
public interface MediaPlayerErrorHandler {

    void escalateCriticalFailure(Throwable cause);
}
