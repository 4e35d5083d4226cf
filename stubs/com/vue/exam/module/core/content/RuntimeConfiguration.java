/* Stand-in for the vendor's com.vue.exam.module.core.content.RuntimeConfiguration: the resolution and zoom that scale an exam module's layout. */
package com.vue.exam.module.core.content;

/**
 * The resolution of the output medium and the zoom factor with which an exam module scales its layout, which is
 * given in pixels at {@value #DESIGN_DPI} dpi.
 */
public class RuntimeConfiguration {

    public static final int DESIGN_DPI = 96;

    private final int dpi;
    private double zoomFactor = 1.0;

    public RuntimeConfiguration(int dpi) {
        if (dpi <= 0) {
            throw new IllegalArgumentException("resolution must be positive: " + dpi);
        }
        this.dpi = dpi;
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    public void setZoomFactor(double zoomFactor) {
        if (zoomFactor <= 0) {
            throw new IllegalArgumentException("zoom factor must be positive: " + zoomFactor);
        }
        this.zoomFactor = zoomFactor;
    }

    /** A length of the layout scaled by the zoom factor and the medium's resolution. */
    public int scale(int value) {
        return (int) Math.round(value * zoomFactor * dpi / DESIGN_DPI);
    }

    @Override
    public String toString() {
        return "RuntimeConfiguration[dpi=" + dpi + ", zoom=" + zoomFactor + "]";
    }
}
