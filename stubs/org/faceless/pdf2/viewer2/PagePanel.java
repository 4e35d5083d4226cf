/* Stand-in for SKELETON */
package org.faceless.pdf2.viewer2;

public class PagePanel extends javax.swing.JPanel {}
