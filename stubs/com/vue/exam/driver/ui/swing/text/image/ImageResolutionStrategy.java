/* Stand-in for SKELETON */
package com.vue.exam.driver.ui.swing.text.image;

public interface ImageResolutionStrategy {}
