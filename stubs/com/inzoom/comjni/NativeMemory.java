/* Stand-in for SKELETON */
package com.inzoom.comjni;

public class NativeMemory {}
