/*
 * Builds Swing views for styled-text elements by matching each element's name against decoded
 * constants. Paragraphs get a tabbed paragraph view, and other matched names get icon, math or
 * page-component views. Anything else comes from the StyledEditorKit factory, with label views
 * swapped for clamped ones. Tab stops set on the factory are passed to page-component views
 * created afterwards.
 */
package vue.exam.driver.ui.swing.text;

import com.vue.util.Validator;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import vue.exam.driver.ui.frame.component.ComponentHost;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.swing.text.html.StyledTextHTMLDocument;

final class StyledViewFactory implements ViewFactory {

    /**
     * Zero-length default, so tabStops is not null before setTabStops is called.
     */
    private static final Integer[] EMPTY_TABS = new Integer[0];

    private final ViewFactory defaultFactory = new StyledEditorKit().getViewFactory();

    private final ComponentHost componentHost;
    private final LookAndFeelController lookAndFeel;
    private Integer[] tabStops = EMPTY_TABS;

    StyledViewFactory(ComponentHost componentHost, LookAndFeelController lookAndFeel) {
        // The component host is required; the look-and-feel controller may be null and is passed
        // to math views unchanged.
        Validator.notNull(decode(""), componentHost);
        this.componentHost = componentHost;
        this.lookAndFeel = lookAndFeel;
    }

    @Override
    public View create(final Element elem) {
        Validator.notNull(decode(""), elem);

        View v = null;

        String name = elem.getName();
        AttributeSet attributes = elem.getAttributes();
        // An element with no name yields a null view.
        if(name != null) {
            if(name.equals(decode(""))) {
                v = createParagraphView(elem);
            } else if (name.equals(decode(""))){
                v =  new IconView(elem);
            } else if (name.equals(decode("")) && attributes.getAttribute(StyledTextHTMLDocument.MATH_TAG) != null){
                // This branch is taken only when the element also carries the MATH_TAG attribute;
                // otherwise the name is tested against the remaining branches.
                v =  new MathComponentView(elem,lookAndFeel);
            }else if(name.equals(decode(""))) {
                // Receives the array held at this moment, so a later setTabStops call does not
                // change views already built.
                v = new PageComponentView(elem, componentHost,tabStops);
            } else {
            // plain label views from the default factory are replaced by a ClampedLabelView
                v = defaultFactory.create(elem);
                // Only LabelView results are replaced; other default views are returned as is.
                if (v instanceof LabelView){
                    v = new ClampedLabelView(elem);
                }
            }
        }
        return v;
    }

    private static View createParagraphView(final Element elem) {
        ParagraphView view;
        // Any Throwable while building the tabbed view falls back to a clamped paragraph view.
        try {
            view = new TabbedParagraphView(elem);
        } catch (Throwable ex) {
            // fall back to the plain paragraph view
            view = new ClampedParagraphView(elem);
        }
        return view;
    }

    /**
     * set tabstops.
     *
     * @param tabStops possible integer values of the tabstops.
     */
    protected void setTabStops(final Integer[] tabStops) {
        this.tabStops = tabStops;
    }

    // reverses the character masking applied to the string constants of this class
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by index modulo 5, and the result
        // is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
