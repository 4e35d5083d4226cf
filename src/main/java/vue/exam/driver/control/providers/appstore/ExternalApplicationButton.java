/*
 * A highlighting Swing button bound to an ApplicationDescriptor. When the descriptor supplies its
 * own icon or hover icon, setIcon and setRolloverIcon ignore their argument. They instead install
 * the descriptor's icon after passing it through the LookAndFeelController's adaptIcon. The check
 * happens on each setter call, so a descriptor must be set before the icon setters are called for
 * its icons to take effect.
 */
package vue.exam.driver.control.providers.appstore;

import com.vue.util.Validator;

import javax.swing.Icon;

import vue.exam.core.ui.swing.components.HighlightingJButton;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * A <code>JButton</code> extension that has application specific settings.
 */
public class ExternalApplicationButton extends HighlightingJButton {
    
    /**
     * Fixed serialization id, as JButton is Serializable.
     */
    static final long serialVersionUID = 2525841178475213341L;
    
    /**
     * Null until setApplicationDescriptor is called; while null, both icon setters behave like
     * plain JButton's.
     */
    private ApplicationDescriptor applicationDescriptor;
    
    private final LookAndFeelController lookAndFeelController;
 
    private static final String errorMessage;

    static {
        {
            final char[] key = "".toCharArray();
            final String a = new String(XOR(key)).intern();
            errorMessage = a;
        }
    }
    
    public ExternalApplicationButton(final LookAndFeelController lfController) {
        super();
        // The controller is required: Validator rejects null before the field is assigned.
        Validator.notNull(errorMessage, lfController);
        this.lookAndFeelController = lfController;
    }
    
    public ApplicationDescriptor getApplicationDescriptor() {
        return applicationDescriptor;
    }
    
    /**
     * True only when a descriptor is present and its hover icon is non-null.
     */
    private boolean hasCustomRolloverIcon() {
        return (applicationDescriptor != null 
                && applicationDescriptor.getHoverIcon() != null);
    }
    
    private boolean hasCustomIcon() {
        return (applicationDescriptor != null 
                && applicationDescriptor.getIcon() != null);
    }

    /**
     * Icons already on the button are not refreshed, so call setIcon and setRolloverIcon
     * afterwards to apply the new descriptor.
     */
    public void setApplicationDescriptor(
            final ApplicationDescriptor applicationDescriptor) {
        
        this.applicationDescriptor = applicationDescriptor;
    }
    
    /**
     * Overrides JButton.setIcon(Icon) to set the application's custom
     * icon, adapted by the look and feel controller, when the
     * application descriptor defines one.
     */
    @Override
    public void setIcon(final Icon icon) {
        // For an AbstractApplicationDescriptor, getIcon is non-null here, so getDisabledIcon
        // returns that same override icon.
        if (hasCustomIcon()) {
            super.setIcon(lookAndFeelController
                    .adaptIcon(applicationDescriptor
                            .getDisabledIcon()));
        } else {
            super.setIcon(icon);
        }
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JButton#setRolloverIcon(javax.swing.Icon)
     */
    @Override
    public void setRolloverIcon(final Icon rolloverIcon) { 
        // The argument is discarded whenever the descriptor has a hover icon.
        if (hasCustomRolloverIcon()) {
            super.setRolloverIcon(lookAndFeelController
                    .adaptIcon(applicationDescriptor
                            .getSelectedIcon()));
        } else {
            super.setRolloverIcon(rolloverIcon);
        }
    }

    /**
     * Decodes an encoded message string in place.
     */
    private static char[] XOR(final char[] chars) {
        // Same cyclic in-place XOR as the other descriptor classes, with this class's own five
        // keys.
        for (int i = 0; i < chars.length; i++) {
            final int k;
            switch (i % 5) {
                case 0:
                    k = 23;
                    break;
                case 1:
                    k = 20;
                    break;
                case 2:
                    k = 126;
                    break;
                case 3:
                    k = 15;
                    break;
                default:
                    k = 105;
                    break;
            }
            chars[i] ^= k;
        }
        return chars;
    }
}
