/* Stand-in for the vendor's com.vue.core.ui.screen.ScreenDimension: the size of the screen in pixels. */
package com.vue.core.ui.screen;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/** The width and height of a screen in pixels. */
public final class ScreenDimension {

    /** Used when there is no screen (headless). */
    private static final int DEFAULT_WIDTH = 1024;
    private static final int DEFAULT_HEIGHT = 768;

    private final int width;
    private final int height;

    public ScreenDimension(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("negative screen size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
    }

    /** The size of the default screen (1024x768 when there is none). */
    public static ScreenDimension ofDefaultScreen() {
        if (GraphicsEnvironment.isHeadless()) {
            return new ScreenDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        }
        java.awt.Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        return new ScreenDimension(d.width, d.height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScreenDimension && ((ScreenDimension) o).width == width
                && ((ScreenDimension) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
