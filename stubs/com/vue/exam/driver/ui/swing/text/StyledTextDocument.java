/* Stand-in for SKELETON */
package com.vue.exam.driver.ui.swing.text;

public class StyledTextDocument extends javax.swing.text.DefaultStyledDocument { public StyledTextDocument(String s) throws java.io.IOException, javax.swing.text.BadLocationException {} }
