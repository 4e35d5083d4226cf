/*
 * Builds a TabbedPanel from tabs staged on the factory before each creation. A caller passes tabs
 * through setTabs and may set a background, a foreground and a font. The next newInstance call of
 * any overload applies whichever of these are not null to every tab, wraps the tabs in a
 * TabbedPanel with a title font from the look-and-feel controller, and clears the staged tabs.
 * Tabs must therefore be set again before each panel, while the colours and font are kept for
 * later panels. Staging and creation synchronize on the factory.
 */
package vue.exam.driver.ui.generation.swix;

import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import javax.swing.JComponent;

import org.swixml.Factory;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.Tab;
import vue.exam.driver.ui.frame.component.FrameComponentTag;
import vue.exam.driver.ui.frame.component.TabbedPanel;

public final class TabbingContainerFactory implements TagFactory {

    @SuppressWarnings("intern")
    private static final String[] messages =
                                      {"".intern(), "".intern()};

    private static final String tagName = FrameComponentTag.TABBING_CONTAINER.getTagName();

    private final LookAndFeelController lookAndFeelController;


    /**
     * Throws IllegalStateException when no tabs are staged, including a second creation without a
     * setTabs call in between.
     */
    private synchronized Container createTabbedPanel() {


        if (tabs == null) {
            throw new IllegalStateException(messages[0]);
        }

        // Only styles that were set are applied, so a null colour or font leaves each tab's own
        // value; an empty array passes the check and yields a panel with no tabs.
        for (final Tab tab : tabs) {
            if (background != null) {
                tab.setBackground(background);
            }

            if (foreground != null) {
                tab.setForeground(foreground);
            }

            if (font != null) {
                tab.setFont(font);
            }
        }

        // The title font is requested anew on each creation from the NORMAL category, with the
        // argument 96.
        final Font titleFont =
            lookAndFeelController.getFont(LookAndFeelController.FontCategory.NORMAL, 96);
        final TabbedPanel tabbedPane = new TabbedPanel(tabs, titleFont);
        // Clearing the staged tabs means each array goes into one panel only.
        tabs = null;

        return tabbedPane;
    }


    private final Factory factory = new org.swixml.DefaultFactory(JComponent.class);
    private Tab[] tabs;
    /**
     * Optional style overrides for the tabs, where null means leave as is; creating a panel never
     * resets them.
     */
    private Color background;
    private Color foreground;
    private Font font;

    public TabbingContainerFactory(final LookAndFeelController lookAndFeelController) {


        Validator.notNull(messages[1], lookAndFeelController);

        this.lookAndFeelController = lookAndFeelController;
    }


    public synchronized void setTabs(final Tab[] tabs) {
        this.tabs = tabs;
    }

    @Override
    public Method getSetter(final Class type) {
        return factory.getSetter(type);
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.generation.swix.TagFactory#getSetter(java.lang.String)
     */
    @Override
    public Method getSetter(final String str) {
        return factory.getSetter(str);
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.generation.swix.TagFactory#getSetters()
     */
    @Override
    public Collection getSetters() {
        return factory.getSetters();
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.generation.swix.TagFactory#getTagName()
     */
    @Override
    public String getTagName() {
        return tagName;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.generation.swix.TagFactory#getTemplate()
     */
    @Override
    public Class getTemplate() {
        return factory.getTemplate();
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.generation.swix.TagFactory#guessSetter(java.lang.String)
     */
    @Override
    public Method guessSetter(final String name) {
        return factory.guessSetter(name);
    }

    public Object newInstance() throws Exception {
        return createTabbedPanel();
    }

    public Object newInstance(final Object o) throws Exception {
        return createTabbedPanel();
    }

    public Object newInstance(final Object[] args)
            throws InstantiationException,
                IllegalAccessException,
                    InvocationTargetException {
        return createTabbedPanel();
    }

    public synchronized void setBackground(final Color background) {
        this.background = background;
    }

    public synchronized void setFont(final Font font) {
        this.font = font;
    }

    public synchronized void setForeground(final Color foreground) {
        this.foreground = foreground;
    }
}
