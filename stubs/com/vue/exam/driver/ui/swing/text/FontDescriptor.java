/* Stand-in for the vendor's com.vue.exam.driver.ui.swing.text.FontDescriptor: a font family, style and size as a value. */
package com.vue.exam.driver.ui.swing.text;

import java.awt.Font;

/** A font as a value: family, style ({@link Font} style bits or a variant number) and size. */
public final class FontDescriptor {

    private final String family;
    private final int style;
    private final int size;

    public FontDescriptor(String family, int style, int size) {
        if (family == null) {
            throw new IllegalArgumentException("family must not be null");
        }
        this.family = family;
        this.style = style;
        this.size = size;
    }

    public String getFamily() {
        return family;
    }

    public int getStyle() {
        return style;
    }

    public int getSize() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FontDescriptor)) {
            return false;
        }
        FontDescriptor d = (FontDescriptor) o;
        return family.equals(d.family) && style == d.style && size == d.size;
    }

    @Override
    public int hashCode() {
        return (family.hashCode() * 31 + style) * 31 + size;
    }

    @Override
    public String toString() {
        return family + "-" + style + "-" + size;
    }
}
