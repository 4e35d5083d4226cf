/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.comjni.ComLib: COM library calls. There is no COM here: creating an object fails. */
package com.inzoom.comjni;

import com.inzoom.util.Guid;

/** Calls into the COM library. Stand-in: there is no COM, so creating an object fails with ComJniException. */
public final class ComLib {

    private ComLib() {
    }

    /** Creates a COM object of the class and returns its interface pointer; fails here. */
    public static int coCreateInstance(Guid classId, Guid interfaceId) throws ComJniException {
        throw ComJniException.unavailable("cannot create " + classId);
    }

    /** Creates a COM object of the class in the given contexts and returns its interface pointer; fails here. */
    public static int coCreateInstance(Guid classId, Guid interfaceId, short context) throws ComJniException {
        throw ComJniException.unavailable("cannot create " + classId);
    }
}
