/* Stand-in for SKELETON */
package com.vue.exam.module.ui.markup;

public class MarkupRegion { public MarkupRegion(int s, int e){} }
