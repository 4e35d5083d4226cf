/* Stand-in for SKELETON */
package com.vue.mediaplayer;

public class MediaPlayerImpl extends javax.swing.JPanel implements MediaPlayer {}
