/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.comjni.JDispEventHandler: a Java sink of a COM object's events. There is no COM here: advising fails. */
package com.inzoom.comjni;

/**
 * Receives the events of a COM object through {@link #invoke}. Stand-in: there are no COM objects, so
 * {@link #advise} fails with ComJniException and no event ever arrives.
 */
public class JDispEventHandler {

    /** DISP_E_MEMBERNOTFOUND: the event is not handled. */
    public static final int DISP_E_MEMBERNOTFOUND = 0x80020003;

    /** Connects this sink to the source's events of the interface; fails here. */
    public void advise(IUnknown source, com.inzoom.util.Guid eventInterface) throws ComJniException {
        throw ComJniException.unavailable("cannot connect to the events of " + eventInterface);
    }

    /** Disconnects this sink from the source. */
    public void unAdvise(IUnknown source) throws ComJniException {
        // never connected: advise fails here
    }

    /** Handles one event; subclasses override it. */
    public int invoke(int dispIdMember, int flags, int args, int argCount, int[] namedArgs, int varResult,
            int[] argErr) {
        return DISP_E_MEMBERNOTFOUND;
    }
}
