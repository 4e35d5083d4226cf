/* Stand-in for SKELETON */
package com.sun.java.swing.plaf.windows;

public class WindowsBorders { public static class DashedBorder extends javax.swing.border.LineBorder { public DashedBorder(java.awt.Color c, int t){super(c,t);} } }
