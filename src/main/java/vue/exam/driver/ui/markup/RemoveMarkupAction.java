/*
 * An action that draws, changes and removes nothing, and collides only with actions whose runtime
 * class is exactly removeType. When placed on a RegionChunk, that collision lets
 * resolveAndApplyRegionChunk remove, trim or split overlapping chunks of that one type, while
 * other kinds are left alone.
 */
package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupRegion;

public final class RemoveMarkupAction implements MarkupAction {

    private static final long serialVersionUID = 1L;
    private static final String MARKUP_ACTION_NAME;

    /**
     * Compared by exact class, so subclasses never match. A null value matches nothing, since
     * getClass never returns null.
     */
    private Class<? extends MarkupAction> removeType;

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
                    key = 19;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public RemoveMarkupAction(Class<? extends MarkupAction> removeType) {
        this.removeType = removeType;
    }

    /**
     * RemoveMarkupAction не добавляется в кэш.
     */
    @Override
    public boolean addToCache() {
        return false;
    }

    @Override
    public MarkupAction newInstance() {
        // The copy targets the same class.
        return new RemoveMarkupAction(removeType);
    }

    /**
     * Действие удаления сталкивается только с действиями типа removeType.
     */
    @Override
    public boolean collidesWithMarkupAction(MarkupAction markupAction) {
        return markupAction.getClass() == removeType;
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

    /**
     * equals is not overridden, so two remove actions for the same type are still different
     * objects to equals.
     */
    @Override
    public String toString() {
        return getMarkupActionName();
    }
}
