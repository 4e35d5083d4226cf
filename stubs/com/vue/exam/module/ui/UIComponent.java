/* Stand-in for SKELETON */
package com.vue.exam.module.ui;

public interface UIComponent {}
