/* Stand-in for SKELETON */
package com.vue.mediaplayer.comadapter.enums;

public enum VideoSizeMode { STRETCH, FIT }
