/* Stand-in for SKELETON */
package com.inzoom.com.jcw;

public class IOleWindowJCW {}
