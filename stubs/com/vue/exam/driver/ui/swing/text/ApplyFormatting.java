/* Stand-in for SKELETON */
package com.vue.exam.driver.ui.swing.text;

public class ApplyFormatting {}
