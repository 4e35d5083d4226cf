/* Stand-in for SKELETON */
package com.inzoom.axjni.event;

public class AxEvent extends java.util.EventObject { public AxEvent(Object s){super(s);} }
