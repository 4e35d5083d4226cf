/* Stand-in for SKELETON */
package com.vue.mediaplayer;

public class MediaPlayerControlPanel extends javax.swing.JPanel {}
