/* Stand-in for SKELETON */
package com.inzoom.util;

public final class Guid { public Guid(int a, short b, short c, char[] d){} }
