/* Stand-in for SKELETON */
package com.vue.exam.driver.ui.swing.text;

public class FontDescriptor { public FontDescriptor(String f, int s, int z){} }
