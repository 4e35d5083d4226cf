/*
 * Applies, changes and removes strikethrough on a markup component. Each perform method checks
 * that the component is not null, then passes the region or regions to the component's matching
 * strikethrough call. Instances hold no state, so every instance equals every other one and they
 * all share one hash.
 */
package vue.exam.driver.ui.markup;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupRegion;
import com.vue.util.Validator;

/**
 * Strikes text through. Strikethrough collides only with strikethrough: a highlight and a
 * strikethrough may cover the same text.
 */
public final class StrikethroughMarkupAction implements MarkupAction {

    private static final long serialVersionUID = 1L;

    /**
     * The name is both the text toString shows and the source of hashCode, so changing it changes
     * the hash of every instance.
     */
    private static final String MARKUP_ACTION_NAME = "Strikethrough";

    @Override
    public MarkupAction newInstance() {
        return new StrikethroughMarkupAction();
    }

    /**
     * StrikethroughMarkupAction is cached.
     */
    @Override
    public boolean addToCache() {
        return true;
    }

    @Override
    public boolean collidesWithMarkupAction(final MarkupAction markupAction) {
        return markupAction instanceof StrikethroughMarkupAction;
    }

    @Override
    public boolean equals(final Object obj) {
        // The class has no fields, so any two instances are equal, which agrees with the constant
        // hashCode.
        return obj instanceof StrikethroughMarkupAction;
    }

    @Override
    public int hashCode() {
        return MARKUP_ACTION_NAME.hashCode();
    }

    @Override
    public String getMarkupActionName() {
        return MARKUP_ACTION_NAME;
    }

    @Override
    public void performMarkupAction(final MarkupComponent markupComponent, final MarkupRegion region) {
        Validator.notNull("markupComponent", markupComponent);
        // Only the component is checked here; the region is passed on unchecked.
        markupComponent.addStrikethrough(region);
    }

    @Override
    public void performModifyMarkup(final MarkupComponent markupComponent, final MarkupRegion originalRegion,
            final MarkupRegion newRegion) {
        Validator.notNull("markupComponent", markupComponent);
        // The original region picks out the existing strikethrough, which is then replaced by the
        // new region.
        markupComponent.changeStrikethrough(originalRegion, newRegion);
    }

    @Override
    public void performRemoveMarkup(final MarkupComponent markupComponent, final MarkupRegion region) {
        Validator.notNull("markupComponent", markupComponent);
        markupComponent.removeStrikethrough(region);
    }

    @Override
    public String toString() {
        return getMarkupActionName();
    }
}
