/* Stand-in for SKELETON */
package com.vue.exam.module.core.ui.components.dragdrop;

public abstract class VisualComponent extends javax.swing.JPanel {}
