/* Stand-in for SKELETON */
package com.vue.webbrowser;

public class WebBrowser extends javax.swing.JPanel {}
