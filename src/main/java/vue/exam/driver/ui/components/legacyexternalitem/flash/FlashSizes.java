/*
 * Mutable pair of a current and a maximum Dimension; both stay null until set, and the setters
 * keep the given objects without copying them.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash;

import java.awt.Dimension;

public final class FlashSizes {

    private Dimension size;
    private Dimension maxSize;

    public Dimension getSize() {
        return this.size;
    }

    public Dimension getMaxSize() {
        return this.maxSize;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    public void setMaxSize(Dimension maxSize) {
        this.maxSize = maxSize;
    }
}
