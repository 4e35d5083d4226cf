/*
 * Builds a fresh ScratchPadTextArea for SwiXML markup on each newInstance call, using
 * collaborators fixed at construction. All three newInstance overloads ignore their arguments and
 * go through createScratchPadTextArea. That method passes the sequencer, persistence store,
 * resources, error handler and text direction to the component, names it after the tag and
 * registers it with the focus tracker. Setter lookup and the template class come from a
 * DefaultFactory built on ScratchPadTextArea.
 */
package vue.exam.driver.ui.generation.swix;

import com.vue.util.Validator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.swixml.Factory;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.FocusTracker;
import vue.exam.driver.ui.dialog.ScratchPadTextArea;
import vue.exam.driver.ui.frame.component.FrameComponentTag;

public class ScratchPadTextAreaFactory implements TagFactory {

    @SuppressWarnings("intern")
    private static final String[] validationMessages =
                                         {"".intern(), "".intern(), "".intern(), "".intern()};

    private final Factory factory;
    private final Sequencer sequencer;
    private final PersistenceStore persistence;
    private final ErrorHandler driver;
    private final ResourceContainer resources;
    private final FocusTracker controller;
    /**
     * Read once at construction, so every text area made by this factory gets the same direction
     * even if the language value changes later.
     */
    private final boolean leftToRight;

    public ScratchPadTextAreaFactory(


        final Sequencer sequencer,
        final PersistenceStore persistence,
        final ResourceContainer resources,
        final ErrorHandler driver,



        final FocusTracker controller,



        final LanguageCodeFactory languageCodeFactory) {

        // Used only for reflective setter lookup and the template class; the text areas themselves
        // are built by createScratchPadTextArea.
        this.factory = new org.swixml.DefaultFactory(ScratchPadTextArea.class);


        // Checking these collaborators here makes a null one fail when the factory is built rather
        // than when the first text area is created.
        Validator.notNull(validationMessages[0], sequencer);
        Validator.notNull(validationMessages[1], persistence);
        Validator.notNull(validationMessages[3], resources);
        Validator.notNull(validationMessages[2], driver);

        this.sequencer = sequencer;
        this.persistence = persistence;
        this.resources = resources;
        this.driver = driver;
        this.controller = controller;
        // The language code factory and its value are dereferenced right away, so a null there
        // throws NullPointerException during construction.
        this.leftToRight = languageCodeFactory.getValue().isLeftToRight();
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
        return FrameComponentTag.SCRATCH_PAD_TEXT_AREA.getTagName();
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

    private ScratchPadTextArea createScratchPadTextArea() {
        final ScratchPadTextArea scratchPadTextArea =
            new ScratchPadTextArea(sequencer, persistence, resources, driver,


                                   leftToRight);
        // Each text area carries the tag name as its component name.
        scratchPadTextArea.setName(getTagName());
        // Every created text area is registered with the focus tracker, one registration per
        // creation.
        controller.track(scratchPadTextArea);

        return scratchPadTextArea;
    }

    /**
     * The arguments of every overload are ignored, so all three produce the same kind of
     * component.
     */
    public Object newInstance() throws Exception {
        return createScratchPadTextArea();
    }

    public Object newInstance(final Object o) throws Exception {
        return createScratchPadTextArea();
    }

    public Object newInstance(final Object[] args)
            throws InstantiationException,
                IllegalAccessException,
                    InvocationTargetException {
        return createScratchPadTextArea();
    }
}
