package vue.exam.driver.ui.swing.text;

import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.View;

/**
 * Label view whose minimum width is zero.
 */
public class ClampedLabelView extends LabelView {
    
    
    private static final String errorPrefix;
    
    static {
        char[] chars = "".toCharArray();
        
        for (int i = 0; i < chars.length; i++) {
            /*
             * XOR the character with the repeating five-value mask.
             */
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 13;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        
        errorPrefix = new String(chars).intern();
    }
    
    public ClampedLabelView(Element elem) {
        super(elem);
    }

    /**
     * Returns zero along the X axis; the Y axis uses the {@code super} implementation.
     * @see javax.swing.text.LabelView#getMinimumSpan(int)
     */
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
