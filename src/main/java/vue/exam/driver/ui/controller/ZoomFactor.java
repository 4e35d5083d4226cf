package vue.exam.driver.ui.controller;

import java.io.Serializable;

/**
 * A value class used to store a given display name and zoom factor.
 *
 */
public class ZoomFactor implements Serializable {

    /** Unique serial ID. */
    private static final long serialVersionUID = 1L;

    /**
     * Array containing the messages used by this value class.
     */
    private static final String[] ERROR_MESSAGES = new String[] {
        "".intern(),
        "".intern(),
        "".intern()
    };

    /**
     * The name to display when the value is shown in a window, panel, etc.
     */
    private final String displayName;

    /**
     * The actual zoom factor itself; never negative.
     */
    private final double factor;

    /**
     * Constructor.
     * @param displayName Name to display to user when the Zoom Factor is shown
     * in a dialog.
     * @param factor Zoom factor; must not be negative.
     */
    public ZoomFactor(String displayName, double factor) {
        if(displayName == null) {
            throw new IllegalArgumentException(ERROR_MESSAGES[0]);
        }
        if(factor < 0) {
            throw new IllegalArgumentException(ERROR_MESSAGES[1]);
        }
        this.displayName = displayName;
        this.factor = factor;
    }

    /**
     * Compares the specified Object with this Object for equality.
     * @param obj Object to compare.
     * @return <code>true</code> if the specified Object is a ZoomFactor with the same factor
     * and the same display name, ignoring case.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof ZoomFactor)) {
            return false;
        }
        final ZoomFactor other = (ZoomFactor)obj;

        final boolean nameEquals = other.getDisplayName().equalsIgnoreCase(displayName);
        boolean zoom = Double.doubleToLongBits(other.getFactor()) == Double.doubleToLongBits(factor);

        return nameEquals && zoom;
    }

    /**
     * Returns the name to display when showing the item.
     *
     * @return String containing the name of the ZoomFactor.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the zoom factor.
     *
     * @return Zoom factor.
     */
    public double getFactor() {
        return factor;
    }

    /**
     * Returns a hash code from the display name and the zoom factor.
     * @return hask code for this Object.
     */
    public int hashCode() {
        int hash = 13;
        hash = 37 * hash + displayName.hashCode();
        hash = 37 * hash + (int)Double.doubleToLongBits(factor);
        return hash;
    }

    /**
     * Returns a String representation of this ZoomFactor.
     * @return String representation of this ZoomFactor.
     */
    public String toString() {
        return "" + displayName + ERROR_MESSAGES[2] + factor + "";
    }

}
