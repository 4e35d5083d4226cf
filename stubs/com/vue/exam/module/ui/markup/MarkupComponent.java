/* Stand-in for SKELETON */
package com.vue.exam.module.ui.markup;

public interface MarkupComponent {}
