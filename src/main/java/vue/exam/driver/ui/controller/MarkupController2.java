package vue.exam.driver.ui.controller;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupController;
import com.vue.exam.module.ui.markup.MarkupRegion;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.ui.markup.MarkupAction;
import vue.exam.driver.ui.markup.MarkupComponentWrapper;
import vue.exam.driver.ui.markup.RegionChunk;

/**
 * Keeps the candidate's markup (highlighting, strike-through) of the items' markup components. The components
 * report the regions the candidate selects; {@link #markup(MarkupAction)} applies an action to the selected
 * regions, splitting or removing the markup the new one collides with. The regions marked are kept (see
 * {@link #getPersistence()}) and applied again by {@link #refresh()} when an item's components are shown again.
 */
public class MarkupController2 {

    /**
     * The markup of the delivery: the marked regions and whether marking is disabled.
     */
    public static final class Persistence implements Serializable {

        private static final long serialVersionUID = 1L;

        private final List<RegionChunk> chunks = new ArrayList<RegionChunk>();

        private boolean markupDisabled;

        /**
         * @return whether the candidate may not mark up content (the marks stay as they are)
         */
        public boolean isMarkupDisabled() {
            return markupDisabled;
        }

        /**
         * @param disabled whether the candidate may not mark up content
         */
        public void setMarkupDisabled(boolean disabled) {
            this.markupDisabled = disabled;
        }

        /**
         * @return the marked regions, in the order they were marked
         */
        List<RegionChunk> getChunks() {
            return chunks;
        }
    }

    private final Persistence persistence = new Persistence();

    /** The markup components shown. */
    private final List<MarkupComponentWrapper> components = new ArrayList<MarkupComponentWrapper>();

    /** The regions the candidate selected, not yet marked. */
    private final List<Selection> selection = new ArrayList<Selection>();

    private final MousePressAdapter pressAdapter = new MousePressAdapter(this);

    /**
     * @return the markup of the delivery
     */
    public Persistence getPersistence() {
        return persistence;
    }

    /**
     * Follows the selections of a component shown and applies its marked regions; it replaces the component
     * shown before for the same item and index.
     *
     * @param wrapper the component with its item and index
     * @param strikethroughColor colour of struck-through text
     * @param allowHighlighting whether the component may be highlighted
     * @param allowStrikethrough whether the component's content may be struck through
     */
    public void addComponent(MarkupComponentWrapper wrapper, Color strikethroughColor, boolean allowHighlighting,
            boolean allowStrikethrough) {
        Validator.notNull("wrapper", wrapper);
        final MarkupComponent component = wrapper.getMarkupComponent();
        component.configure(new ComponentSelection(wrapper), strikethroughColor, allowHighlighting,
                allowStrikethrough);
        if (component instanceof Component) {
            ((Component)component).addMouseListener(pressAdapter);
        }
        for (MarkupComponentWrapper shown; (shown = findRegion(wrapper.getItemIdent(), wrapper.getComponentIndex())) != null;) {
            components.remove(shown);
        }
        components.add(wrapper);
        refresh();
    }

    /**
     * @param itemIdent an item
     * @param componentIndex a component index of the item
     * @return the component shown, or <code>null</code> if it is not shown
     */
    public MarkupComponentWrapper findRegion(String itemIdent, int componentIndex) {
        for (MarkupComponentWrapper wrapper : components) {
            if (wrapper.matches(itemIdent, componentIndex)) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Forgets the regions selected (a new selection starts).
     */
    public void resetRegions() {
        selection.clear();
    }

    /**
     * Applies an action to the regions selected, unless markup is disabled; the selection is cleared.
     *
     * @param action the action (e.g. highlight in a colour, remove highlighting)
     */
    public void markup(MarkupAction action) {
        Validator.notNull("action", action);
        if (persistence.isMarkupDisabled()) {
            return;
        }
        final List<RegionChunk> chunks = persistence.getChunks();
        for (Selection selected : new ArrayList<Selection>(selection)) {
            final RegionChunk chunk = new RegionChunk(selected.wrapper.getItemIdent(),
                    selected.wrapper.getComponentIndex(), action.newInstance(),
                    new MarkupRegion(selected.region.getStart(), selected.region.getEnd()));
            for (RegionChunk other : new ArrayList<RegionChunk>(chunks)) {
                if (!other.getItemIdent().equals(chunk.getItemIdent())
                        || other.getComponentIndex() != chunk.getComponentIndex()) {
                    continue;
                }
                final RegionChunk result = chunk.resolveAndApplyRegionChunk(this, other);
                if (result == other) {
                    chunks.remove(other);
                }
                else if (result != null) {
                    result.performMarkupAction(this);
                    chunks.add(result);
                }
            }
            if (action.addToCache()) {
                chunk.performMarkupAction(this);
                chunks.add(chunk);
            }
            selected.wrapper.getMarkupComponent().removeExistingSelection();
        }
        selection.clear();
    }

    /**
     * Applies the marked regions of the components shown again.
     */
    public void refresh() {
        for (RegionChunk chunk : persistence.getChunks()) {
            final MarkupComponentWrapper wrapper = findRegion(chunk.getItemIdent(), chunk.getComponentIndex());
            if (wrapper != null) {
                chunk.getMarkupAction().performMarkupAction(wrapper.getMarkupComponent(), chunk.getRegion());
            }
        }
    }

    /**
     * A region selected in a component.
     */
    private static final class Selection {
        final MarkupComponentWrapper wrapper;
        final MarkupRegion region;

        Selection(MarkupComponentWrapper wrapper, MarkupRegion region) {
            this.wrapper = wrapper;
            this.region = region;
        }
    }

    /**
     * Takes the selections of one component.
     */
    private final class ComponentSelection implements MarkupController {
        private final MarkupComponentWrapper wrapper;

        ComponentSelection(MarkupComponentWrapper wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public void beginSelection() {
            resetRegions();
        }

        @Override
        public void setSelection(List<MarkupRegion> regions) {
            for (int i = selection.size() - 1; i >= 0; i--) {
                if (selection.get(i).wrapper == wrapper) {
                    selection.remove(i);
                }
            }
            if (regions != null) {
                for (MarkupRegion region : regions) {
                    selection.add(new Selection(wrapper, region));
                }
            }
        }
    }
}
