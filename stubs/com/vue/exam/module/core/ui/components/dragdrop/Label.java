/* Stand-in for SKELETON */
package com.vue.exam.module.core.ui.components.dragdrop;

public abstract class Label extends VisualComponent {}
