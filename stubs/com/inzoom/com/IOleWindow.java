/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.com.IOleWindow: the COM interface giving a control's window handle. */
package com.inzoom.com;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.NativeMemory;

/** A COM object with a native window. */
public interface IOleWindow extends IUnknown {

    /** Writes the window handle into the buffer. */
    void getWindow(NativeMemory handle) throws ComJniException;
}
