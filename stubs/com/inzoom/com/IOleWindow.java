/* Stand-in for SKELETON */
package com.inzoom.com;

public interface IOleWindow {}
