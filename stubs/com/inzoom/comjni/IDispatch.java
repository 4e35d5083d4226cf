/* Stand-in for SKELETON */
package com.inzoom.comjni;

public interface IDispatch extends IUnknown {}
