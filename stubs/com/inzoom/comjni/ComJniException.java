/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.comjni.ComJniException: a failed COM call. There is no COM here; the stand-ins fail with it. */
package com.inzoom.comjni;

/** A COM call failed (here: there is no COM, so every call into a COM object fails with this). */
public class ComJniException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The HRESULT of the failure (E_FAIL when unknown). */
    private final int hresult;

    public ComJniException(String message) {
        this(message, 0x80004005);
    }

    public ComJniException(String message, int hresult) {
        super(message);
        this.hresult = hresult;
    }

    public ComJniException(String message, Throwable cause) {
        super(message, cause);
        this.hresult = 0x80004005;
    }

    /** The failure of a call that needs COM, which this platform does not have. */
    static ComJniException unavailable(String what) {
        return new ComJniException("COM is not available: " + what, 0x80040154);
    }
}
