/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.comjni.NativeMemory: a native int buffer for COM out-parameters. */
package com.inzoom.comjni;

/** A buffer that receives an int out-parameter of a COM call. */
public class NativeMemory {

    private int buffer;

    public void initializeBuffer(int value) {
        this.buffer = value;
    }

    public int getBuffer() {
        return buffer;
    }
}
