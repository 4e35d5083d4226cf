/* Stand-in for SKELETON */
package com.inzoom.axjni.event;

public interface AxEventListener extends java.util.EventListener {}
