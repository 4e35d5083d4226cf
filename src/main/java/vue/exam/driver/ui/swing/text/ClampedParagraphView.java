/*
 * Paragraph view that reports a zero minimum width, so its container can shrink it horizontally,
 * while the minimum height comes from the standard paragraph layout. Any axis other than X or Y
 * raises an exception whose message starts with a prefix that is built once when the class loads.
 */
package vue.exam.driver.ui.swing.text;

import javax.swing.text.Element;
import javax.swing.text.ParagraphView;
import javax.swing.text.View;

/**
 * Paragraph view whose minimum width is zero; the minimum height is the
 * standard one.
 */
public class ClampedParagraphView extends ParagraphView {
    private static final String errorPrefix;
    
    static {
        char[] chars = "".toCharArray();
        
        // Builds the message prefix by XORing each character with a mask picked by its index
        // modulo 5, so indexes 0, 5, 10 and so on share one mask.
        for (int i = 0; i < chars.length; i++) {
            /*
             * XOR the character with the repeating five-value mask.
             */
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 40;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        
        errorPrefix = new String(chars).intern();
    }
    
    public ClampedParagraphView(Element element) {
        super(element);
    }
    
    @Override
    public float getMinimumSpan(int axis) {
        switch (axis) {
            case View.X_AXIS:
                return 0;
            case View.Y_AXIS:
                return super.getMinimumSpan(axis);
            default:
                throw new IllegalArgumentException(errorPrefix + axis);
        }
    }
}
