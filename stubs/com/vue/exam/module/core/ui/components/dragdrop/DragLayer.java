/* Stand-in for SKELETON */
package com.vue.exam.module.core.ui.components.dragdrop;

public class DragLayer extends javax.swing.JComponent {}
