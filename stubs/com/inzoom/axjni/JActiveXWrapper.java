/* Stand-in for SKELETON */
package com.inzoom.axjni;

public class JActiveXWrapper<T> extends javax.swing.JPanel {}
