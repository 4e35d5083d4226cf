/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.comjni.IUnknown: the base COM interface. */
package com.inzoom.comjni;

/** The base interface of COM objects. */
public interface IUnknown {

    /** Drops this reference; returns the references left. */
    int release();
}
