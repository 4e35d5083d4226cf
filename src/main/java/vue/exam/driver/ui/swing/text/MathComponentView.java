package vue.exam.driver.ui.swing.text;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.mathequation.MathRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Component view for MathML.
 * @see MathRenderer
 */
public class MathComponentView extends ComponentView{

    // attribute key under which the wrapped source text is stored
    static final String mathAttributeKey = decode("");

    public static final String renderSuffix = decode("");

    private final String mathSource;

    private MathRenderer renderer;

    private final LookAndFeelController controller;

    /**
     * Constructor for math component view.
     * @param elem Element This is the element responsible for the view.
     * @param controller LookAndFeelController to get colours and fonts.
     */
    public MathComponentView(final Element elem,final LookAndFeelController controller) {
        super(elem);
        AttributeSet attributes = elem.getAttributes();
        mathSource = (String)attributes.getAttribute(decode(""));
        this.controller = controller;
    }

    @Override
    protected Component createComponent() {
        if(renderer == null){
            renderer = createRenderer(mathSource, controller);
        }
        return renderer;
    }

    /**
     * Create a MathRenderer based on the MathML passed in, and the LookAndFeelController passed in.
     * If the look and feel controller is not null then the renderer is driven by the fonts and colours of
     * the look and feel controller.
     * @param source String to be passed into the mathequation renderer.
     * @param controller LookAndFeelController This is optional
     * @return MathRenderer
     */
    private static MathRenderer createRenderer(final String source, final LookAndFeelController controller) {
        String newText = decode("") + source + decode("")+ renderSuffix +("");
        MutableAttributeSet attr = new SimpleAttributeSet();
        attr.addAttribute(mathAttributeKey, newText);

        MathRenderer mathRenderer = new MathRenderer();
        mathRenderer.setAutoAlign(true);
        if(controller != null){
            mathRenderer.setMathBackground(controller.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
            mathRenderer.setMathColor(controller.getColor(LookAndFeelController.ColorCategory.FOREGROUND));

            // the font to use
            Font textEntryFont = controller.getFont(LookAndFeelController.FontCategory.TEXT_ENTRY);
            // we need to adjust the font based on the dpi factor of the controller
            int dpiAdjustedFontSize = UserInterfaceUtilities.getDPIAdjustedFontSize((int) Math.round(controller.getZoomFactor().getFactor() * textEntryFont.getSize()), 96);
            mathRenderer.setAntiAliasFontSize(dpiAdjustedFontSize);
            mathRenderer.setFontSize(dpiAdjustedFontSize);
        }

        mathRenderer.setMathML(source,"");

        StyleConstants.setComponent(attr, mathRenderer);
        return mathRenderer;
    }

    // reverses the character masking applied to the string constants of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
