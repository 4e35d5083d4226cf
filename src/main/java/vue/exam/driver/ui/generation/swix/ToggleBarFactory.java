/*
 * Creates ToggleBar components for SwiXML and wires their listeners. Only the no-argument
 * newInstance builds a bar. It constructs a ToggleBar with the user interface controller and
 * attaches a review selection listener for the sequencer's current review request to the toggle
 * buttons. It also adds the focus underline highlighter as the hyperlink mouse and focus listener,
 * plus a hyperlink action listener from the listener factory. The overloads taking a context
 * object or an argument array throw UnsupportedOperationException. Construction also registers a
 * converter for FocusIndicatorPolicy in SwiXML's shared converter library.
 */
package vue.exam.driver.ui.generation.swix;

import com.vue.core.ui.component.FocusIndicatorPolicy;
import com.vue.util.Validator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.swixml.ConverterLibrary;
import org.swixml.Factory;

import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.frame.ReviewSelectionListenerFactory;
import vue.exam.driver.ui.frame.component.FocusUnderlineHighlighter;
import vue.exam.driver.ui.frame.component.FrameComponentTag;
import vue.exam.driver.ui.frame.component.proto.ToggleBar;
import vue.exam.driver.ui.generation.swix.conversion.FocusIndicatorPolicyConverter;

public class ToggleBarFactory implements TagFactory {

    @SuppressWarnings("intern")
    private static final String[] messages =
                                      {"".intern(), "".intern(), "".intern(), "".intern(),
                                       "".intern(), "".intern()};

    /**
     * Computed once when the class loads and returned unchanged by getTagName.
     */
    private static final String tagName = FrameComponentTag.TOGGLE_BAR.getTagName();

    private final Factory factory;

    private final ReviewSelectionListenerFactory selectionListenerFactory;
    private final Sequencer sequencer;
    private final FocusUnderlineHighlighter hyperlinkListener;
    private final UserInterfaceController controller;

    /**
     * Also registers the converter needed by the toggle bar's attributes.
     *
     * @param selectionListenerFactory makes the review selection and hyperlink listeners
     * @param sequencer the sequencer the review selection listener is made for
     * @param hyperlinkListener the mouse and focus listener for the hyperlinks
     * @param controller the controller for the toggle bar.
     */
    public ToggleBarFactory(


        final ReviewSelectionListenerFactory selectionListenerFactory,
        final Sequencer sequencer,
        final FocusUnderlineHighlighter hyperlinkListener,
        final UserInterfaceController controller) {

        Validator.notNull(messages[3], selectionListenerFactory);
        Validator.notNull(messages[2], sequencer);
        Validator.notNull(messages[4], hyperlinkListener);
        Validator.notNull(messages[5], controller);

        this.selectionListenerFactory = selectionListenerFactory;
        this.sequencer = sequencer;
        this.hyperlinkListener = hyperlinkListener;
        this.controller = controller;

        // The converter goes into SwiXML's shared ConverterLibrary instance, not into this
        // factory, before the DefaultFactory for ToggleBar is built; each construction of this
        // factory registers it again.
        ConverterLibrary.getInstance().register(FocusIndicatorPolicy.class, new FocusIndicatorPolicyConverter());
        factory = new org.swixml.DefaultFactory(ToggleBar.class);
    }




    /**
     * Configures a new {@link ToggleBar}
     *
     * @param toggleBar the bar to configure
     * @return the newly configured <code>ToggleBar</code>
     */
    private ToggleBar configureToggleBar(final ToggleBar toggleBar) {

        // The review request is read from the sequencer at each creation, so each bar's selection
        // listener is made for the request current at that moment.
        toggleBar.addToggleButtonActionListener(selectionListenerFactory
            .makeReviewSelectionListener(sequencer.getReviewRequest()));

        // The same highlighter instance serves as mouse and focus listener on every bar this
        // factory creates.
        toggleBar.addHyperlinkMouseListener(hyperlinkListener);
        toggleBar.addHyperlinkFocusListener(hyperlinkListener);
        // The hyperlink action listener is requested from the listener factory once per bar.
        toggleBar.addHyperlinkActionListener(selectionListenerFactory.makeHyperLinkListener());

        return toggleBar;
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

    /* (non-Javadoc)
     * @see org.swixml.Factory#newInstance()
     */
    public Object newInstance() throws Exception {
        // The bar is constructed first and then configured, so every bar returned here already has
        // its listeners attached.
        return configureToggleBar(new ToggleBar(controller));
    }

    /**
     * Creation with a context object is not supported; SwiXML must use the no-argument form for
     * this tag.
     */
    public Object newInstance(final Object context) throws Exception {
        throw new UnsupportedOperationException(messages[0]);
    }

    public Object newInstance(final Object[] args)
            throws InstantiationException,
                IllegalAccessException,
                    InvocationTargetException {
        // Creation from an argument array is likewise refused, leaving newInstance() as the only
        // way to build a bar.
        throw new UnsupportedOperationException(messages[1]);
    }
}
