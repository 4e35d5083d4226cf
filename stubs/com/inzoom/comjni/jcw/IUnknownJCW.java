/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.comjni.jcw.IUnknownJCW: a Java wrapper of a COM interface pointer. There is no COM here. */
package com.inzoom.comjni.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

/**
 * Wraps a COM interface pointer. Stand-in: there is no COM, so no pointer is ever valid; wrapping a null pointer
 * fails with ComJniException and so does every call into the object.
 */
public class IUnknownJCW implements IUnknown {

    private final int pointer;
    private boolean released;

    protected IUnknownJCW(int pointer, boolean addRef) {
        this.pointer = pointer;
    }

    protected IUnknownJCW(int pointer, Guid interfaceId) throws ComJniException {
        this(pointer, interfaceId, false);
    }

    protected IUnknownJCW(int pointer, Guid interfaceId, boolean addRef) throws ComJniException {
        if (pointer == 0) {
            throw new ComJniException("null interface pointer for " + interfaceId);
        }
        this.pointer = pointer;
    }

    protected IUnknownJCW(IUnknown unknown, Guid interfaceId) throws ComJniException {
        if (!(unknown instanceof IUnknownJCW)) {
            throw new ComJniException("no COM object for " + interfaceId);
        }
        this.pointer = ((IUnknownJCW) unknown).pointer;
    }

    /** A wrapper of the pointer (null for a null pointer). */
    public static IUnknown getIUnknownFromComPtr(int pointer, boolean addRef) {
        return pointer == 0 ? null : new IUnknownJCW(pointer, addRef);
    }

    public int getComPtr() {
        return pointer;
    }

    @Override
    public int release() {
        released = true;
        return 0;
    }

    public boolean isReleased() {
        return released;
    }
}
