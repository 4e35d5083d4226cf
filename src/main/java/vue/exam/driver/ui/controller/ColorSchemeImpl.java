package vue.exam.driver.ui.controller;

import com.vue.util.Validator;

import java.io.Serializable;

import vue.exam.core.resource.model.ColorScheme;

/**
 * Implementation of a way to store the name of a color scheme.
 */
public class ColorSchemeImpl implements ColorScheme, Serializable {

    /** Static ID for serialization. */
    private static final long serialVersionUID = 1L;

    /** Name to display for this color scheme. */
    private final String name;

    /** Indicates whether this color scheme is the default scheme. */
    private final boolean isDefault;

    /**
     * Message for when the value for the color scheme's name is <code>null</code>.
     */
    private static final String NULL_NAME_MESSAGE = "".intern();

    /**
     * Constructor. Initializes the values to display for this color scheme.
     * @param name Value of the name to display for this color scheme.
     */
    public ColorSchemeImpl(String name) {
        this(name, false);
    }

    /**
     * Constructor. Initializes the values to display for this color scheme.
     * @param name String to use as the name of the scheme.
     * @param isDefault Indicates whether or not this color scheme is the default.
     */
    protected ColorSchemeImpl(String name, boolean isDefault) {
        Validator.notNull(NULL_NAME_MESSAGE, name);
        this.name = name;
        this.isDefault = isDefault;
    }

    /**
     * Compares the specified object with this color scheme for equality.
     *
     * @param obj Object to compare this color scheme against.
     * @return boolean indicating whether or not that the specified Object is equal to this color scheme.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if(this == obj) {
            return true;
        }
        else if((obj == null) || (getClass() != obj.getClass())) {
            result = false;
        }
        else {
            final ColorSchemeImpl other = (ColorSchemeImpl)obj;
            if(name != null) {
                result = name.equals(other.name);
            }
            else {
                result = (other.name == null);
            }
        }
        return result;
    }

    /**
     * Returns the name to display for this color scheme.
     * @return String containing the name to display for this color scheme.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns a hash code value for this color scheme.
     * @return hash code for this color scheme.
     */
    @Override
    public int hashCode() {
        final int hash = name.hashCode();
        return hash;
    }

    /**
     * Indicates whether or not this color scheme is the default.
     * @return boolean value indicating whether this color scheme is the default.
     */
    @Override
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Returns the name of this color scheme.
     * @return the name of this color scheme.
     */
    @Override
    public String toString() {
        return name;
    }
}
