package vue.exam.driver.ui.swing.text.zoom;

/**
 * The factor by which the font sizes of a styled text are scaled (1.0 is the unzoomed size).
 */
public final class ZoomFactor {

    private final float factor;

    /**
     * @param factor the factor; must be greater than 0
     * @throws IllegalArgumentException if the factor is not greater than 0
     */
    public ZoomFactor(final float factor) {
        if (!(factor > 0f)) {
            throw new IllegalArgumentException("The zoom factor must be greater than 0: " + factor);
        }
        this.factor = factor;
    }

    /**
     * @return the factor
     */
    public double getFactor() {
        return factor;
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof ZoomFactor && Float.compare(((ZoomFactor) other).factor, factor) == 0;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(factor);
    }

    @Override
    public String toString() {
        return String.valueOf(factor);
    }
}
