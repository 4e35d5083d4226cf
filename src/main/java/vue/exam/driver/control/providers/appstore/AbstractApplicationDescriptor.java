/*
 * Holds an application's display data: a label, navigation option, mnemonic and tooltip, plus two
 * pairs of icons. In each pair, the default icon is fixed by the constructor and the override is
 * set later through setIcon or setHoverIcon. getDisabledIcon and getSelectedIcon fall back to the
 * default while no override is set. getIcon and getHoverIcon return only the override, which may
 * be null. Ordering through compareTo uses only a key each instance draws from IdSequence when
 * constructed. equals and hashCode use only the label, navigation option, mnemonic and
 * description, so ordering and equality are independent of each other.
 */
package vue.exam.driver.control.providers.appstore;

import javax.swing.ImageIcon;

import vue.exam.core.content.OnNavigateOption;

/**
 * Base <code>ApplicationDescriptor</code> holding the label, navigation
 * option, mnemonic, icons and tooltip of an application. Descriptors
 * are ordered by a key taken from <code>IdSequence</code> on construction.
 */
public abstract class AbstractApplicationDescriptor implements ApplicationDescriptor {
   
    /**
     * Initialized before the constructor body runs, so every instance gets its key on
     * construction, including instances of subclasses.
     */
    private final Integer sortKey = IdSequence.getNextId();
    private final OnNavigateOption navigateOption;
    private final String label;
    private final Character mnemonic;
    /**
     * Set once by the constructor and used as the fallback when icon is null.
     */
    private final ImageIcon defaultIcon;
    /**
     * Stays null until setIcon is called; getIcon returns it as is.
     */
    private ImageIcon icon;
    /**
     * Set once by the constructor and used as the fallback when rolloverIcon is null.
     */
    private final ImageIcon defaultRolloverIcon;
    /**
     * Stays null until setHoverIcon is called; getHoverIcon returns it as is.
     */
    private ImageIcon rolloverIcon;
    private final String description;
    /**
     * Prefix of the compareTo error message, computed once when the class is loaded.
     */
    private final static String illegalTypeMessage;
    
    public static boolean loopFlag = false;
    
    static {
        {
            final char[] key = "".toCharArray();
            // The interned result is assigned to the final field, so the class has a message as
            // soon as it is initialized.
            final String ka = new String(XOR(key)).intern();
            illegalTypeMessage = ka;
        }
    }
    
    protected AbstractApplicationDescriptor(final OnNavigateOption navigateOption, 
            final String label,
            final Character mnemonic,
            final ImageIcon icon,
            final ImageIcon selectedIcon,
            final String description) {
        
        this.navigateOption = navigateOption;
        this.label = label;
        this.mnemonic = mnemonic;
        this.defaultIcon = icon;
        this.defaultRolloverIcon = selectedIcon;
        this.description = description;
    }
    
    /* (non-Javadoc)
     * @see vue.exam.driver.control.providers.appstore.ApplicationDescriptor#getNavigateOption()
     */
    @Override
    public OnNavigateOption getNavigateOption() {
        return navigateOption;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.control.providers.appstore.ApplicationDescriptor#getLabel()
     */
    @Override
    public String getLabel() {
        return label;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(final Object desc) {
        
        // A null argument fails the instanceof test too, so it raises IllegalArgumentException
        // rather than NullPointerException; the message ends with the receiver's runtime class
        // name.
        if (!(desc instanceof AbstractApplicationDescriptor)) {
            throw new IllegalArgumentException(illegalTypeMessage + getClass().getName());
        }
        // Integer.compareTo gives a negative result when this key is the smaller one; the label
        // and other fields play no part.
        return sortKey.compareTo(((AbstractApplicationDescriptor)desc).sortKey);
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.control.providers.appstore.ApplicationDescriptor#getIcon()
     */
    @Override
    public ImageIcon getIcon() {
        return icon;
    }
    
    /* (non-Javadoc)
     * @see vue.exam.driver.control.providers.appstore.ApplicationDescriptor#getHoverIcon()
     */
    @Override
    public ImageIcon getHoverIcon() {
        return rolloverIcon;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.control.providers.appstore.ApplicationDescriptor#getMnemonic()
     */
    @Override
    public Character getMnemonic() {
        return mnemonic;
    }
    /* (non-Javadoc)
     * @see vue.exam.driver.control.providers.appstore.ApplicationDescriptor#getDisabledIcon()
     */
    @Override
    public ImageIcon getDisabledIcon() {
        // For example, if the constructor was given icon A and setIcon(B) was called, B is
        // returned; after setIcon(null), A is returned again.
        return icon == null ? defaultIcon : icon;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.control.providers.appstore.ApplicationDescriptor#getSelectedIcon()
     */
    @Override
    public ImageIcon getSelectedIcon() { 
        // Falls back the same way as getDisabledIcon, but between the hover override and the
        // constructor's selected icon.
        return rolloverIcon == null ? defaultRolloverIcon : rolloverIcon;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.control.providers.appstore.ApplicationDescriptor#getTooltip()
     */
    @Override
    public String getTooltip() {
        return description;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.control.providers.appstore.ApplicationDescriptor#setIcon(javax.swing.ImageIcon)
     */
    @Override
    public void setIcon(final ImageIcon icon) {
        this.icon = icon;
    }
    
    /* (non-Javadoc)
     * @see vue.exam.driver.control.providers.appstore.ApplicationDescriptor#setHoverIcon(javax.swing.ImageIcon)
     */
    @Override
    public void setHoverIcon(final ImageIcon rolloverIcon) {
        this.rolloverIcon = rolloverIcon;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (! (obj instanceof AbstractApplicationDescriptor)) {
            return false;
        }
        final AbstractApplicationDescriptor d = (AbstractApplicationDescriptor)obj;
        
        // A field that is null on this side is skipped. A descriptor with a null label therefore
        // matches obj whatever obj's label is.
        if (this.label != null) {
            if (! this.label.equals(d.getLabel())) {
                return false;
            }
        }
        if (this.navigateOption != null) {
            if (! this.navigateOption.equals(d.getNavigateOption())) {
                return false;
            }
        }
        if (this.mnemonic != null) {
            if (! this.mnemonic.equals(d.getMnemonic())) {
                return false;
            }
        }
        if (this.description != null) {
            if (! this.description.equals(d.getTooltip())) {
                return false;
            }
        }
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Mixes the same four fields as equals, using 17 and 37 and skipping null fields. With
        // only the label "a" set, the result is 37*17 + 97 = 726.
        int hc = 17;
        if (this.label != null) {
            hc = 37 * hc + this.label.hashCode();
        }
        if (this.navigateOption != null) {
            hc = 37 * hc + this.navigateOption.hashCode();
        }
        if (this.mnemonic != null) {
            // The mnemonic contributes its char code rather than Character.hashCode.
            hc = 37 * hc + this.mnemonic.charValue();
        }
        if (this.description != null) {
            hc = 37 * hc + this.description.hashCode();
        }
        return hc;
    }
    
    /**
     * Decodes an encoded message string in place.
     */
    private static char[] XOR(final char[] chars) {
        // Each char is XORed with a key that cycles by index mod 5. The array is changed in place
        // and also returned, and applying the function twice restores the input.
        for (int i = 0; i < chars.length; i++) {
            final int k;
            switch (i % 5) {
                case 0:
                    k = 41;
                    break;
                case 1:
                    k = 4;
                    break;
                case 2:
                    k = 61;
                    break;
                case 3:
                    k = 37;
                    break;
                default:
                    k = 110;
                    break;
            }
            chars[i] ^= k;
        }
        return chars;
    }
}
