/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.comjni.jcw.IDispatchJCW: the base of generated Java wrappers of COM automation objects. There is no COM here: every call fails. */
package com.inzoom.comjni.jcw;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

/** The base of Java wrappers of COM automation objects. Stand-in: every call fails with ComJniException. */
public class IDispatchJCW extends IUnknownJCW implements IDispatch {

    protected IDispatchJCW(int pointer, boolean addRef) {
        super(pointer, addRef);
    }

    protected IDispatchJCW(int pointer, Guid interfaceId) throws ComJniException {
        super(pointer, interfaceId);
    }

    protected IDispatchJCW(int pointer, Guid interfaceId, boolean addRef) throws ComJniException {
        super(pointer, interfaceId, addRef);
    }

    protected IDispatchJCW(IUnknown unknown, Guid interfaceId) throws ComJniException {
        super(unknown, interfaceId);
    }

    /** Calls the method at the offset of the interface's table with the arguments; fails here. */
    protected void vtblCall(int offset, Variant[] arguments, Guid interfaceId) throws ComJniException {
        throw new ComJniException("COM is not available: call " + offset + " of " + interfaceId, 0x80040154);
    }
}
