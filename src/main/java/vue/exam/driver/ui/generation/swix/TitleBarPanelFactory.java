/*
 * Creates a new DraggableDialogPanel for the title bar tag on each newInstance call, whatever
 * arguments are passed. Each panel is built with the look-and-feel controller given at
 * construction. Setter lookup and the template class come from a DefaultFactory built on
 * DraggableDialogPanel.
 */
package vue.exam.driver.ui.generation.swix;

import com.vue.util.Validator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.swixml.Factory;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.DraggableDialogPanel;
import vue.exam.driver.ui.frame.component.FrameComponentTag;

public class TitleBarPanelFactory implements TagFactory {

    private final Factory factory;
    private final LookAndFeelController lookAndFeelController;

    @SuppressWarnings("intern")
    private static final String message = "".intern();

    public TitleBarPanelFactory(final LookAndFeelController lookAndFeelController) {

        // This delegate serves only setter lookup and the template class; panels are built by
        // createTitleBarPanel.
        this.factory = new org.swixml.DefaultFactory(DraggableDialogPanel.class);


        // A null controller is rejected here, so no later panel creation can receive one.
        Validator.notNull(message, lookAndFeelController);

        this.lookAndFeelController = lookAndFeelController;
    }

    /* (non-Javadoc)
     * @see vue.exam.driver.ui.generation.swix.TagFactory#getSetter(java.lang.Class)
     */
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
        // Looked up from the tag enum on every call; the same value also becomes each panel's
        // component name.
        return FrameComponentTag.TITLE_BAR_PANEL.getTagName();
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

    /**
     * @return a new title bar panel named after this factory's tag
     */
    private DraggableDialogPanel createTitleBarPanel() {
        final DraggableDialogPanel draggableDialogPanel =
            new DraggableDialogPanel(lookAndFeelController);
        draggableDialogPanel.setName(getTagName());
        return draggableDialogPanel;
    }

    /* (non-Javadoc)
     * @see org.swixml.Factory#newInstance()
     */
    public Object newInstance() throws Exception {
        // All three overloads share one creation path and ignore their arguments, so each yields
        // an identical new panel.
        return createTitleBarPanel();
    }

    /* (non-Javadoc)
     * @see org.swixml.Factory#newInstance(java.lang.Object)
     */
    public Object newInstance(final Object o) throws Exception {
        return createTitleBarPanel();
    }

    /* (non-Javadoc)
     * @see org.swixml.Factory#newInstance(java.lang.Object[])
     */
    public Object newInstance(final Object[] args)
            throws InstantiationException,
                IllegalAccessException,
                    InvocationTargetException {
        return createTitleBarPanel();
    }
}
