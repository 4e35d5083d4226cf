/* Stand-in for SKELETON */
package com.vue.exam.module.core.ui.components;

public class SortableTableComponent { public static class ComponentPanel extends javax.swing.JPanel {} }
