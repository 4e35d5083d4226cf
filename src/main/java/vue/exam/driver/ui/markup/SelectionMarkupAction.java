/*
 * A marker action with no visible effect: all three perform methods are empty, it is not
 * cacheable, and it never collides. As a chunk's own action it makes resolveAndApplyRegionChunk
 * return null at once. A selection chunk can still be trimmed or removed when another chunk's
 * action, such as a highlight, collides with it.
 */
package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupRegion;

public final class SelectionMarkupAction implements MarkupAction {

    /**
     * Fixes the serial version ID instead of letting the runtime compute one from the class shape;
     * package access is enough for serialization.
     */
    static final long serialVersionUID = -5571816397818677374L;
    private static final String MARKUP_ACTION_NAME;

    // Имя действия хранится зашифрованным и расшифровывается при загрузке.
    static {
        MARKUP_ACTION_NAME = decode("");
    }

    /**
     * Uses the same XOR scheme as the other actions, with its own five keys.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * SelectionMarkupAction не добавляется в кэш.
     */
    @Override
    public boolean addToCache() {
        return false;
    }

    @Override
    public MarkupAction newInstance() {
        // The action carries no state, so a new instance is a full copy.
        return new SelectionMarkupAction();
    }

    /**
     * Действие выбора диапазона не сталкивается с другими разметками.
     */
    @Override
    public boolean collidesWithMarkupAction(MarkupAction markupAction) {
        return false;
    }

    @Override
    public String getMarkupActionName() {
        return MARKUP_ACTION_NAME;
    }

    @Override
    public void performMarkupAction(MarkupComponent markupComponent, MarkupRegion region) {
        // No action
    }

    @Override
    public void performModifyMarkup(
            MarkupComponent markupComponent,
            MarkupRegion originalRegion,
            MarkupRegion newRegion
    ) {
        // No action
    }

    @Override
    public void performRemoveMarkup(MarkupComponent markupComponent, MarkupRegion region) {
        // No action
    }

    @Override
    public String toString() {
        return getMarkupActionName();
    }
}
