/* Stand-in for SKELETON */
package com.vue.exam.module.core.ui.components.sortabletable;

public class SortableTable extends javax.swing.JTable {}
