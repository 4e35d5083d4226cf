package vue.exam.driver.ui.frame.component.proto;

import com.vue.util.Validator;

import vue.exam.core.ui.swing.components.HighlightingJButton;
import vue.exam.driver.control.providers.appstore.ExternalApplicationButton;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Button that serves as a prototype for {@link ExternalApplicationButton} copies.
 */
public class PrototypeButton extends HighlightingJButton 
    implements Prototype<ExternalApplicationButton> {

    static final long serialVersionUID = 584967839896477503L;

    private static final String CONTROLLER_NAME = decode("");

    private final LookAndFeelController lookAndFeelController;
    
    public PrototypeButton(LookAndFeelController lookAndFeelController) {
        Validator.notNull(CONTROLLER_NAME, lookAndFeelController);
        
        this.lookAndFeelController = lookAndFeelController;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ExternalApplicationButton getCopy() {
        ExternalApplicationButton button = new ExternalApplicationButton(lookAndFeelController);
        button.setAntiAliasingEnabled(isAntiAliasingEnabled());
        button.setBorderPainted(isBorderPainted());
        button.setContentAreaFilled(isContentAreaFilled());
        button.setOpaque(isOpaque());
        if (getFont() != null) {
            button.setFont(getFont());
        }
        if (getForeground() != null) {
            button.setForeground(getForeground());
        }
        if (getBackground() != null) {
            button.setBackground(getBackground());
        }
        if (getMargin() != null) {
            button.setMargin(getMargin());
        }
        if (getIcon() != null) {
            button.setIcon(getIcon());
        }
        if (getRolloverIcon() != null) {
            button.setRolloverIcon(getRolloverIcon());
        }
        if (getPressedIcon() != null) {
            button.setPressedIcon(getPressedIcon());
        }
        if (getSelectedIcon() != null) {
            button.setSelectedIcon(getSelectedIcon());
        }
        
        return button;
    }

    /**
     * Reverses the XOR encoding of a string literal.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
