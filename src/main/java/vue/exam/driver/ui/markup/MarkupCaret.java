package vue.exam.driver.ui.markup;

import com.vue.util.Validator;

import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;

import vue.exam.core.resource.ResourceContainer;

/**
 * The caret of the texts that can be marked up: the text is read only, so the caret itself is
 * never painted, but the selection stays visible when the focus goes elsewhere (to the markup
 * button or its menu), so that the selected text can still be highlighted or struck through.
 */
public class MarkupCaret extends DefaultCaret {

    static final long serialVersionUID = -3012209317870612455L;

    private final ResourceContainer resourceContainer;

    /**
     * @param resourceContainer the resources of the text
     */
    public MarkupCaret(final ResourceContainer resourceContainer) {
        Validator.notNull("resourceContainer", resourceContainer);
        this.resourceContainer = resourceContainer;
        setBlinkRate(0);
    }

    /**
     * @return the resources of the text
     */
    public ResourceContainer getResourceContainer() {
        return resourceContainer;
    }

    @Override
    public void focusGained(final FocusEvent e) {
        super.focusGained(e);
        setVisible(false);
        setSelectionVisible(true);
    }

    @Override
    public void focusLost(final FocusEvent e) {
        super.focusLost(e);
        setSelectionVisible(true);
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
