/* Stand-in for SKELETON */
package com.inzoom.comjni;

public final class ComLib {}
