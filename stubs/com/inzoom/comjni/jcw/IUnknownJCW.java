/* Stand-in for SKELETON */
package com.inzoom.comjni.jcw;

public class IUnknownJCW implements com.inzoom.comjni.IUnknown {}
