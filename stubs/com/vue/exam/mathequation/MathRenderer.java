/* Stand-in for SKELETON */
package com.vue.exam.mathequation;

public class MathRenderer extends javax.swing.JComponent {}
