/* Stand-in for the vendor's com.vue.core.ui.util.Media: an output medium with its resolution and image scaling quality. */
package com.vue.core.ui.util;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;

/** An output medium: its resolution in dots per inch and how images are scaled for it. */
public final class Media {

    /** Resolution that content is designed for. */
    public static final int DEFAULT_DPI = 96;

    /** The screen the content is designed for (96 dpi). */
    public static final Media DEFAULT_SCREEN = new Media("DEFAULT_SCREEN", DEFAULT_DPI, Image.SCALE_SMOOTH,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    /** The screen the program runs on, at its own resolution. */
    public static final Media TARGET_SCREEN = new Media("TARGET_SCREEN", screenResolution(), Image.SCALE_SMOOTH,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    /** The printer: Java 2D's printing resolution of 72 dots (points) per inch, best quality. */
    public static final Media PRINT = new Media("PRINT", 72, Image.SCALE_SMOOTH,
            RenderingHints.VALUE_INTERPOLATION_BICUBIC);

    private final String name;
    private final int dpi;
    private final int imageScalingHint;
    private final Object interpolationRenderingHint;

    private Media(String name, int dpi, int imageScalingHint, Object interpolationRenderingHint) {
        this.name = name;
        this.dpi = dpi;
        this.imageScalingHint = imageScalingHint;
        this.interpolationRenderingHint = interpolationRenderingHint;
    }

    private static int screenResolution() {
        if (GraphicsEnvironment.isHeadless()) {
            return DEFAULT_DPI;
        }
        try {
            return Toolkit.getDefaultToolkit().getScreenResolution();
        } catch (RuntimeException e) {
            return DEFAULT_DPI;
        }
    }

    public int getDPI() {
        return dpi;
    }

    /** The hint for {@link Image#getScaledInstance(int, int, int)}. */
    public int getImageScalingHint() {
        return imageScalingHint;
    }

    /** The value for {@link RenderingHints#KEY_INTERPOLATION}. */
    public Object getInterpolationRenderingHint() {
        return interpolationRenderingHint;
    }

    @Override
    public String toString() {
        return name + "(" + dpi + " dpi)";
    }
}
