/* Stand-in for SKELETON */
package com.vue.exam.module.core.ui.components.dragdrop;

public class DragDropCanvas extends javax.swing.JLayeredPane { public DragDropCanvas(DragLayer l){} }
