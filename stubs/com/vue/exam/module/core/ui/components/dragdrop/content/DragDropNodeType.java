/* Stand-in for SKELETON */
package com.vue.exam.module.core.ui.components.dragdrop.content;

public enum DragDropNodeType { CANVAS }
