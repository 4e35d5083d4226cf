/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.util.Guid: a COM GUID (interface or class id). */
package com.inzoom.util;

import java.util.Arrays;

/** A COM GUID: 32-bit, two 16-bit and eight 8-bit parts (the last given as chars, missing ones are 0). */
public final class Guid {

    private final int data1;
    private final short data2;
    private final short data3;
    private final byte[] data4 = new byte[8];

    public Guid(int data1, short data2, short data3, char[] data4) {
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        if (data4 != null) {
            for (int i = 0; i < Math.min(8, data4.length); i++) {
                this.data4[i] = (byte) data4[i];
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Guid)) {
            return false;
        }
        Guid g = (Guid) o;
        return data1 == g.data1 && data2 == g.data2 && data3 == g.data3 && Arrays.equals(data4, g.data4);
    }

    @Override
    public int hashCode() {
        return data1 ^ (data2 << 16) ^ data3 ^ Arrays.hashCode(data4);
    }

    /** The usual form {XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.format("{%08X-%04X-%04X-", data1, data2 & 0xFFFF, data3 & 0xFFFF));
        for (int i = 0; i < 8; i++) {
            if (i == 2) {
                sb.append('-');
            }
            sb.append(String.format("%02X", data4[i] & 0xFF));
        }
        return sb.append('}').toString();
    }
}
