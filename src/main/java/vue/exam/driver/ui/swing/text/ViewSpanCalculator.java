package vue.exam.driver.ui.swing.text;

import com.vue.util.Validator;

import java.util.Stack;

import javax.swing.text.View;

/**
 * Helpers to determine alignment ratios and span sizes of views.
 */
public class ViewSpanCalculator {

    private static final String label = decode("");

    // views whose span is currently being computed
    private static Stack<View> viewStack = new Stack<View>();

    private static final double SPAN_RATIO = 0.425d;

    private ViewSpanCalculator() {
    }

    public static float alignmentRatio(FormattingControlWord align) {
        float alignSpanRatio;
        align = (align == null) ? FormattingControlWord.ALIGN_TOP : align;
        switch (align) {
            case ALIGN_TOP:
                alignSpanRatio = 0.0f;
                break;
            case ALIGN_MIDDLE:
                alignSpanRatio = (float) SPAN_RATIO;
                break;
            default:
                alignSpanRatio = 1.0f;
        }
        return alignSpanRatio;
    }

    // derive the span of the view from its siblings when it is unset or at the default ratio
    public static float computeSpan(float span, View view, int axis) {
        Validator.notNull(label, view);
        viewStack.push(view);

        // do not rely on equality of floating point values in java to be true when they should be.
        if ((span == 0.0f || isNear(span, SPAN_RATIO, 0.0005)) &&
                view.getParent() != null && axis != 0) {
            float max = 0;
            final int n = view.getParent().getViewCount();
            for (int i = 0; i < n; i++) {
                View view1 = view.getParent().getView(i);
                boolean hasCycle = viewStack.contains(view1);
                // skip views whose span is already being computed
                if (!hasCycle) {
                    max = Math.max((float) (view1.getMaximumSpan(View.Y_AXIS) * SPAN_RATIO), max);
                }
            }
            span = (span > 0) ? span : max / axis;
            if (isNear(span, SPAN_RATIO, 0.0005)) {
                span = ((float) SPAN_RATIO + (max / axis) / 2);
            }
        }
        viewStack.pop();

        return span;
    }

    private static boolean isNear(double value, double target, double delta) {
        return Math.abs(value - target) <= delta;

    }

    // reverses the character masking applied to the string constants of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


}
