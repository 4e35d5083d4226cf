/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.com.jcw.IOleWindowJCW: the Java wrapper of IOleWindow. There is no COM here: converting a pointer fails. */
package com.inzoom.com.jcw;

import com.inzoom.com.IOleWindow;
import com.inzoom.comjni.ComJniException;

/** Wraps IOleWindow pointers. Stand-in: there are no COM objects, so no pointer can be converted. */
public final class IOleWindowJCW {

    private IOleWindowJCW() {
    }

    /** The IOleWindow of the object at the pointer; fails here. */
    public static IOleWindow convertComPtrToIOleWindow(int pointer, boolean addRef) throws ComJniException {
        throw new ComJniException("COM is not available: no IOleWindow at " + pointer);
    }
}
