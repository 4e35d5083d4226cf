/*
 * Tracks which ImageLabel of a ScannedResponseComponent has focus by replacing the component's
 * selectedLabel field and toggling each label's focus flag, logging every gain and loss through
 * the component's shared logger.
 */
package vue.exam.driver.ui.components;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import vue.exam.driver.ui.components.scannedresponse.ImageLabel;

class ImageFocusListener implements FocusListener {

    /**
     * Owning component whose selectedLabel field this listener reads and replaces; the listener
     * keeps no selection state of its own.
     */
    final ScannedResponseComponent component;

    private static final String[] lookupStrings = {
            decode(""), decode("")
    };

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    ImageFocusListener(ScannedResponseComponent component) {
        this.component = component;
    }

    /**
     * The event source is cast to ImageLabel without a check, so this listener must only be
     * registered on such labels. The previous label's flag is cleared before the new one is stored
     * and flagged, so through this listener at most one label is marked at a time.
     */
    @Override
    public void focusGained(FocusEvent event) {
        ScannedResponseComponent.logger.info(ScannedResponseComponent.logMessage(lookupStrings[0]));
        ImageLabel source = (ImageLabel) event.getSource();
        if (this.component.selectedLabel != null) {
            this.component.selectedLabel.setFocusGained(false);
        }

        this.component.selectedLabel = source;
        this.component.selectedLabel.setFocusGained(true);
    }

    /**
     * Clears the flag on the current selection but leaves selectedLabel pointing at it, so a later
     * focusGained on another label clears that label once more before switching.
     */
    @Override
    public void focusLost(FocusEvent event) {
        ScannedResponseComponent.logger.info(ScannedResponseComponent.logMessage(lookupStrings[1]));
        this.component.selectedLabel.setFocusGained(false);
    }

    /**
     * The marker argument is ignored; construction is the same as the one-argument form.
     */
    ImageFocusListener(ScannedResponseComponent component, InputTarget marker) {
        this(component);
    }
}
