/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.comjni.IDispatch: a COM object with late-bound calls. */
package com.inzoom.comjni;

/** A COM object that can be called by name (automation). */
public interface IDispatch extends IUnknown {
}
