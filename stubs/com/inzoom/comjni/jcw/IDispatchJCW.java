/* Stand-in for SKELETON */
package com.inzoom.comjni.jcw;

public class IDispatchJCW extends IUnknownJCW implements com.inzoom.comjni.IDispatch {}
