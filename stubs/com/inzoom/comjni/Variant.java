/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.comjni.Variant: a COM VARIANT argument. Here it holds a Java value; reading native memory fails. */
package com.inzoom.comjni;

import com.inzoom.comjni.jcw.IUnknownJCW;

/**
 * A COM VARIANT: a typed value passed to or returned from a call. Stand-in: it holds the Java value; there is no
 * native memory, so the static readers of native variants fail with ComJniException.
 */
public class Variant {

    public static final short VT_EMPTY = 0;
    public static final short VT_I4 = 3;
    public static final short VT_R8 = 5;
    public static final short VT_BSTR = 8;
    public static final short VT_BOOL = 11;
    public static final short VT_UNKNOWN = 13;

    /** Size of a native VARIANT in bytes. */
    private static final int SIZE = 16;

    private Object value;
    private final short type;
    private final boolean byRef;

    public Variant(String value, short type, boolean byRef) {
        this(value, type, byRef, 0);
    }

    public Variant(int value, short type, boolean byRef) {
        this(Integer.valueOf(value), type, byRef, 0);
    }

    public Variant(double value, short type, boolean byRef) {
        this(Double.valueOf(value), type, byRef, 0);
    }

    public Variant(boolean value, boolean byRef) {
        this(Boolean.valueOf(value), VT_BOOL, byRef, 0);
    }

    public Variant(IUnknown value, boolean byRef) {
        this(value, VT_UNKNOWN, byRef, 0);
    }

    private Variant(Object value, short type, boolean byRef, int unused) {
        this.value = value;
        this.type = type;
        this.byRef = byRef;
    }

    public short getType() {
        return type;
    }

    public String getString() {
        return value == null ? null : value.toString();
    }

    public int getInt() {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble() {
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    public boolean getBoolean() {
        return value instanceof Boolean && (Boolean) value;
    }

    /** Takes the interface pointer out of the variant (0 when it holds none). */
    public int detachUnknownPtr() {
        int pointer = value instanceof IUnknownJCW ? ((IUnknownJCW) value).getComPtr() : 0;
        value = null;
        return pointer;
    }

    /** Frees the value. */
    public void release() {
        value = null;
    }

    public static int sizeof() {
        return SIZE;
    }

    /** Reads the int of the native variant at the address; fails here. */
    public static int jniGetInt(int address) throws ComJniException {
        throw ComJniException.unavailable("no native variant at " + address);
    }

    /** Reads the string of the native variant at the address; fails here. */
    public static String jniGetBSTR(int address) throws ComJniException {
        throw ComJniException.unavailable("no native variant at " + address);
    }
}
