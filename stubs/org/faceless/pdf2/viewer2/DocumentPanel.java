/* Stand-in for SKELETON */
package org.faceless.pdf2.viewer2;

public class DocumentPanel extends javax.swing.JPanel {}
