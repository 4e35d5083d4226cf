/*
 * Colours a markup region. Each perform method passes the component to Validator.notNull, then
 * forwards the stored colour and region to the matching highlight call on the MarkupComponent.
 * Instances with the same colour are equal and share a hash, and copies keep the colour. The
 * action is cacheable and collides with every action except strikethrough, including other
 * highlights.
 */
package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupRegion;
import com.vue.util.Validator;

import java.awt.Color;

public final class HighlightMarkupAction implements MarkupAction {

    private static final long serialVersionUID = 1L;
    private static final String MARKUP_ACTION_NAME;
    /**
     * Decoded labels used as the first argument of the Validator.notNull checks: index 1 for the
     * colour, index 0 for the markup component.
     */
    private static final String[] strings;

    private final Color color;

    // Строки класса хранятся зашифрованными и расшифровываются при загрузке.
    static {
        MARKUP_ACTION_NAME = decode("");
        strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
    }

    /**
     * XORs each character with one of five keys chosen by its index modulo 5, so index 7 uses the
     * key of case 2. Applying the method twice restores the input, and the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public HighlightMarkupAction(Color color) {
        Validator.notNull(strings[1], color);
        this.color = color;
    }

    @Override
    public MarkupAction newInstance() {
        return new HighlightMarkupAction(getColor());
    }

    /**
     * HighlightMarkupAction можно добавлять в кэш.
     */
    @Override
    public boolean addToCache() {
        return true;
    }

    /**
     * Выделение цветом сталкивается со всеми действиями, кроме зачёркивания.
     */
    @Override
    public boolean collidesWithMarkupAction(MarkupAction markupAction) {
        return !(markupAction instanceof StrikethroughMarkupAction);
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        // The class is final, so this instanceof test is as strict as comparing classes, and
        // equality stays symmetric.
        if (!(obj instanceof HighlightMarkupAction)) {
            return false;
        }

        HighlightMarkupAction markupAction = (HighlightMarkupAction) obj;
        return color.equals(markupAction.color);
    }

    public Color getColor() {
        return color;
    }

    @Override
    public String getMarkupActionName() {
        return MARKUP_ACTION_NAME;
    }

    @Override
    public int hashCode() {
        // Derived from the colour alone, which keeps it consistent with equals.
        return color.hashCode();
    }

    @Override
    public void performMarkupAction(MarkupComponent markupComponent, MarkupRegion region) {
        Validator.notNull(strings[0], markupComponent);
        markupComponent.addHighlight(getColor(), region);
    }

    @Override
    public void performModifyMarkup(MarkupComponent markupComponent, MarkupRegion originalRegion, MarkupRegion newRegion) {
        Validator.notNull(strings[0], markupComponent);
        markupComponent.changeHighlight(getColor(), originalRegion, newRegion);
    }

    @Override
    public void performRemoveMarkup(MarkupComponent markupComponent, MarkupRegion region) {
        Validator.notNull(strings[0], markupComponent);
        markupComponent.removeHighlight(getColor(), region);
    }

    @Override
    public String toString() {
        // Gives the action name followed by the colour in parentheses.
        return getMarkupActionName() + '(' + color.toString() + ')';
    }
}
