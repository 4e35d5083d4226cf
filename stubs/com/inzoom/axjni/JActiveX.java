/* Stand-in for SKELETON */
package com.inzoom.axjni;

public class JActiveX extends javax.swing.JPanel { public JActiveX(String s){} }
