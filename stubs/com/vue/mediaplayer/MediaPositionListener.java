/* Stand-in for SKELETON */
package com.vue.mediaplayer;

public interface MediaPositionListener {}
