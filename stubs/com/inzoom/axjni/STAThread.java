/* Stand-in for SKELETON */
package com.inzoom.axjni;

public class STAThread extends Thread {}
