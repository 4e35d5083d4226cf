package vue.exam.driver.ui.swing.text;

import com.vue.util.Validator;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.frame.component.ComponentHost;

/**
 * The editor kit of item text panes: its views render paragraphs with real tab stops, icons,
 * math and the embedded page components.
 */
public class StyledTextEditorKit extends StyledEditorKit {

    static final long serialVersionUID = 1L;

    private final StyledViewFactory viewFactory;

    /**
     * @param componentHost the host of the embedded page components
     * @param lookAndFeel the fonts and colours of math, may be null
     */
    public StyledTextEditorKit(final ComponentHost componentHost, final LookAndFeelController lookAndFeel) {
        Validator.notNull("componentHost", componentHost);
        this.viewFactory = new StyledViewFactory(componentHost, lookAndFeel);
    }

    @Override
    public ViewFactory getViewFactory() {
        return viewFactory;
    }

    /**
     * Sets the page component indices of the text: the n-th embedded component of the text is
     * the page component of the n-th index.
     *
     * @param indices the indices, null for none
     */
    public void setPageComponentIndices(final Integer[] indices) {
        viewFactory.setTabStops(indices == null ? new Integer[0] : indices.clone());
    }
}
