package vue.exam.driver.ui.swing.text;

import com.vue.exam.driver.ui.swing.text.StyledTextConstants;

import java.util.HashMap;
import java.util.Map;

import javax.swing.text.Element;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.View;

import vue.exam.driver.accessibility.FocusCycleConfigurer;

/**
 * Paragraph view that supports real tab stops and a few other rendering modifications.
 */
public class TabbedParagraphView extends ParagraphView {

    private int justification;
    private Map<Integer, TabPositioner> tabAligners;

    public static boolean renderFlag = false;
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
                    mask = 78;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }

        errorPrefix = new String(chars).intern();
    }

    public TabbedParagraphView(Element element) {
        super(element);
    }

    @Override // open to the tab positioners of this package
    protected float getTabBase() {
        return super.getTabBase();
    }

    private TabPositioner getTabAligner(int alignment) {

        if (tabAligners == null) {
            tabAligners = new HashMap<>(5);
            tabAligners.put(TabStop.ALIGN_LEFT, new LeftTabPosition(this));
            tabAligners.put(TabStop.ALIGN_BAR, new LeftTabPosition(this));
            tabAligners.put(TabStop.ALIGN_CENTER, new CenteredTabPosition(this));
            tabAligners.put(TabStop.ALIGN_RIGHT, new RightTabPosition(this));
            tabAligners.put(TabStop.ALIGN_DECIMAL, new DecimalTabPosition(this));
        }
        return tabAligners.get(alignment);
    }

    @Override
    public float nextTabStop(float x, int tabOffset) {
        float pixelsToNextStop;

        if (StyleConstants.ALIGN_LEFT != justification && StyleConstants.ALIGN_RIGHT != justification) {
            TabSet tabSet = getTabSet();

            if (tabSet == null) {
                return nextTabPosition(x, getTabBase(), 72f);
            }

            TabStop tabStop = tabSet.getTabAfter(x + .01f);
            if (tabStop == null) {
                pixelsToNextStop = 5f;
                return getTabBase() + x + pixelsToNextStop;
            } else {
                return getTabAligner(tabStop.getAlignment()).tabPosition(x, tabOffset, tabStop);
            }
        } else {
            return super.nextTabStop(x, tabOffset);
        }
    }

    private static float nextTabPosition(float x, float base, float tabSize) {
        return base + ((float) Math.floor((double) (x - base) / tabSize) + 1) * tabSize;
    }

    @Override
    protected void setJustification(int j) {
        super.setJustification(j);
        justification = j;
    }

    final float getPartialSpan(char[] data, int lastIndex) {
        int lastTab = findOffsetToCharactersInString(data, lastIndex + 1);
        return getPartialSize(lastIndex + 1, lastTab == -1 ? getEndOffset() : lastTab);
    }

    @Override
    public float getMinimumSpan(int axis) {
        if (isImageNonRendered()) {
            return 0;
        } else {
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

    /**
     * Checks if image is non-rendered in the document, when screen reader
     * is ON this can not be zero length. For this we will identify in this
     * view whether this image is supposed to be rendered or not. In case if
     * non-rendered image is identified we will not give extra span (as 1 by default)
     * for accessibility reasons.
     * @return boolean whether image is present and is not rendered.
     */
    private boolean isImageNonRendered() {
        boolean renderedImageFound = false;
        if (FocusCycleConfigurer.isAccessibilityEnabled()) {
            Integer indexOfImage =
                    (Integer)getDocument().getProperty(StyledTextConstants.IMAGE_NON_RENDERED_KEY);
            if (indexOfImage != null && indexOfImage == getDocument().getLength()) {
                renderedImageFound = true;
            }
        }
        return renderedImageFound;
    }
}
