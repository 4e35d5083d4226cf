package vue.exam.driver.ui;

import com.inzoom.axjni.JActiveX;
import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.mediaplayer.MediaPlayerControlPanel;
import com.vue.mediaplayer.MediaPlayerImpl;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.TokenResolver;
import vue.exam.core.script.api.ImmutableDriverScript;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.ui.accommodation.Trigger;
import vue.exam.driver.ui.components.ZoomorphixComponent;
import vue.exam.driver.ui.components.hotspot.HotSpotPanel;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.layout.BlockPageLayout;
import vue.exam.driver.ui.layout.LayoutRegistry;

/**
 * Provides accommodations to content by listening to events and executing an
 * {@link AccommodationAction} defined as an event handler.
 *
 */
public final class AccommodationDriver implements ContentView {
    private static final Collection<Class<? extends JComponent>> skipComponentTypes;
    private static final String[] messages;

    private final SecondaryBeanFactory beanFactory;
    private final Executor executor = Executors.newSingleThreadExecutor(new DaemonThreadFactory2());
    private final ImmutableDriverScript driverScript;
    private final UserInterfaceController controller;
    private final SecondaryBeanFactory actionFactory;
    private AccommodationAction currentAction;
    private boolean active;
    private boolean initialized;
    private SearchStrategy searchStrategy;
    private final Color highlightColor;

    private final Map<String, Map<Trigger, TriggerHandler>> idHandlers = new HashMap<String, Map<Trigger,TriggerHandler>>();
    private final Map<String, Map<Trigger, TriggerHandler>> classHandlers = new HashMap<String, Map<Trigger,TriggerHandler>>();
    private final Map<Trigger, TriggerHandler> triggerHandlers = new EnumMap<Trigger, TriggerHandler>(Trigger.class);

    static {
        String[] encoded = {
                "", "", "", "",
                "s1\021:\033\177=\0264\002{=\034\006\023s \021=%f \023!\023u+", // [4] "accommodationSearchStrategy"
                "g \033\007\023u;\001!\004k", // [5] "uriRegistry"
                "", "",
                "A+\001!\023\177|'&\023`\033\034!\023`4\0236\023<\023\0216\031\177?\0351\027f;\035;", // [8] "System.UserInterface.Accommodation"
                "",
                "z;\025=\032{5\032!", // [10] "highlight"
                "", "", "", "", "", "", "", "", "",
                "", "", "",
                "F:\027u\023j3\037u\036s!R;\03123\0216\031\177?\0351\027f;\035;V", // [23] "The exam has no accommodation "
                "2=\024u\002z7R1\004{$\027'Va1\000<\006f", // [24] " of the driver script"
                "", ""
        };
        messages = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            messages[index] = decode(encoded[index]);
        }

        skipComponentTypes = new HashSet<Class<? extends JComponent>>();
        skipComponentTypes.add(MediaPlayerControlPanel.class);
        skipComponentTypes.add(JButton.class);
        skipComponentTypes.add(JTextField.class);
        skipComponentTypes.add(JComboBox.class);
        skipComponentTypes.add(JTextArea.class);
        skipComponentTypes.add(JToggleButton.class);
        skipComponentTypes.add(MediaPlayerImpl.class);
        skipComponentTypes.add(HotSpotPanel.class);
        skipComponentTypes.add(ZoomorphixComponent.class);
        skipComponentTypes.add(JActiveX.class);
        skipComponentTypes.add(BlockPageLayout.Filler.class);
    }

    /**
     * Reverses the XOR encoding of a string constant.
     *
     * @param encoded
     *            the encoded constant
     * @return the decoded string
     */
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates the driver with the specified context.
     *
     * @param beanFactory
     *            used to create additional driver objects
     * @param script
     *            the script used to configure the driver
     * @param actionFactory
     *            factory used to create {@link AccommodationAction}
     *            instances
     * @param resourceContainer
     *            for loading external resources
     * @param controller
     *            associated with the driver
     */
    public AccommodationDriver(final SecondaryBeanFactory beanFactory,
            final ImmutableDriverScript script, final SecondaryBeanFactory actionFactory,
            final ResourceContainer resourceContainer, final UserInterfaceController controller) {
        Validator.notNull(messages[12], beanFactory);
        Validator.notNull(messages[9], script);
        Validator.notNull(messages[7], actionFactory);
        Validator.notNull(messages[11], resourceContainer);
        Validator.notNull(messages[6], controller);

        this.beanFactory = beanFactory;
        this.driverScript = script;
        this.actionFactory = actionFactory;
        this.controller = controller;
        this.highlightColor = resourceContainer.getColorResource(messages[8], messages[10], true);
    }

    private void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException(messages[26]);
        }
    }

    @Override
    public void setContent(final ContentNode[] childNodes) {
        if (this.initialized) {
            throw new IllegalStateException(messages[25]);
        }

        String enabledAccommodation = this.driverScript.getEnabledAccommodation();

        if (!StringUtil.isEmpty(enabledAccommodation)) {
            if ((childNodes == null) || (childNodes.length == 0)) {
                throw new RuntimeException(messages[23] + enabledAccommodation + messages[24]);
            }
            this.active = true;

            ContentNode accommodationNode = findNode(enabledAccommodation, childNodes);
            if (accommodationNode == null) {
                throw new RuntimeException(messages[23] + enabledAccommodation + messages[24]);
            }

            TokenResolver resolver = (TokenResolver) beanFactory.create(BeanType.ROOT_TOKEN_RESOLVER.getName());
            ContentNode[] searchStrategies = (ContentNode[]) accommodationNode.getAttribute(AttributeKey.SEARCH_STRATEGIES);
            this.searchStrategy = createSearchStrategy(actionFactory, resolver, searchStrategies);

            ContentNode[] actionNodes = (ContentNode[]) accommodationNode.getAttribute(AttributeKey.ACTIONS);
            registerActions(actionNodes);
        }
        this.initialized = true;
    }

    /**
     * Registers a set of actions.
     *
     * @param actionNodes
     *            to register
     */
    private void registerActions(final ContentNode[] actionNodes) {
        for (ContentNode actionNode : actionNodes) {
            ContentNode[] actionNodes2 = (ContentNode[]) actionNode.getAttribute(AttributeKey.ACTIONS);
            List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>(actionNodes2.length);

            for (ContentNode childActionNode : actionNodes2) {
                String actionType = childActionNode.getType().toString();
                String uri = (String) childActionNode.getAttribute(AttributeKey.URI);
                actions.add(new ActionDescriptor(actionType, uri));
            }

            Collection<Trigger> triggers = parseTriggers((String[]) actionNode.getAttribute(AttributeKey.TRIGGERS));
            ContentNode filter = (ContentNode) actionNode.getAttribute(AttributeKey.FILTER);

            if (filter == null) {
                registerHandler(triggerHandlers, triggers, actions);
            } else if (NodeType.IDENT_FILTER.equals(filter.getType())) {
                String[] linkedIds = (String[]) filter.getAttribute(AttributeKey.LINKED_REFERENCE_IDS);
                for (String identifier : linkedIds) {
                    Map<Trigger, TriggerHandler> map = idHandlers.get(identifier);
                    if (map == null) {
                        map = new EnumMap<Trigger, TriggerHandler>(Trigger.class);
                        idHandlers.put(identifier, map);
                    }
                    registerHandler(map, triggers, actions);
                }
            } else if (NodeType.CLASS_FILTER.equals(filter.getType())) {
                String[] classNames = (String[]) filter.getAttribute(AttributeKey.CLASSES);
                for (String className : classNames) {
                    Map<Trigger, TriggerHandler> map = classHandlers.get(className);
                    if (map == null) {
                        map = new EnumMap<Trigger, TriggerHandler>(Trigger.class);
                        classHandlers.put(className, map);
                    }
                    registerHandler(map, triggers, actions);
                }
            } else {
                throw new RuntimeException(messages[21] + filter.getType());
            }
        }
    }

    /**
     * Creates a search strategy.
     *
     * @param actionFactory
     *            factory to use to create beans
     * @param tokenResolver
     *            for resolving token resources
     * @param groupFileNodes
     *            file groups to use for searching
     * @return the new search strategy
     */
    private static SearchStrategy createSearchStrategy(
            final SecondaryBeanFactory actionFactory, final TokenResolver tokenResolver,
            final ContentNode[] groupFileNodes) 
            {
        UriRegistry uriRegistry = new UriRegistry(tokenResolver);

        if ((groupFileNodes != null) && (groupFileNodes.length > 0)) {
            for (ContentNode groupNode : groupFileNodes) {
                String[] uris = (String[]) groupNode.getAttribute(AttributeKey.URIS);

                // resolve URIs before registering the group
                for (int i = 0; i < uris.length; ++i) {
                    uris[i] = tokenResolver.resolve(uris[i]);
                }

                uriRegistry.addGroup(groupNode.getName(), Arrays.asList(uris));
            }
        }

        actionFactory.registerSingleton(messages[5], uriRegistry);
        return (SearchStrategy) actionFactory.create(messages[4]);
    }

    /**
     * Finds the node with the specified name.
     *
     * @param name
     *            node name
     * @param childNodes
     *            to look in
     * @return the node or {@code null}
     */
    private static ContentNode findNode(final String name, final ContentNode[] childNodes) {
        ContentNode node = null;

        for (ContentNode current : childNodes) {
            if (name.equals(current.getName())) {
                node = current;
                break;
            }
        }

        return node;
    }

    /**
     * Parses a string arrays of triggers and returns the set of enums
     * corresponding to each value in the list.
     *
     * @param triggers
     *            the list to parse
     * @return the set of enum values
     */
    private static Collection<Trigger> parseTriggers(final String[] triggers) {
        Validator.notEmpty(messages[19], triggers);

        Collection<Trigger> set = EnumSet.noneOf(Trigger.class);

        for (String string : triggers) {
            set.add(Trigger.fromString(string));
        }

        return set;
    }

    /**
     * Returns a configured handler for the specified trigger.
     *
     * @param id
     *            id of the content source
     * @param trigger
     *            the trigger
     * @param classNames
     *            set of class names of the source
     * @return the handler or {@code null}
     */
    private AccommodationAction findAction(final String id, final Trigger trigger, final Iterable<String> classNames) {
        Validator.notEmpty(messages[16], id);
        Validator.notNull(messages[17], trigger);
        Validator.notNull(messages[18], classNames);

        AccommodationAction action = null;

        if (this.active) {
            // check for handlers defined for a specific id attribute
            Map<Trigger, TriggerHandler> handlers = idHandlers.get(id);
            if (handlers != null) {
                TriggerHandler triggerHandler = handlers.get(trigger);
                if (triggerHandler != null) {
                    action = triggerHandler.createAction();
                }
            }

            if (action == null) {
                // check for handlers defined for a specific class name
                for (String className : classNames) {
                    handlers = classHandlers.get(className);
                    if (handlers != null) {
                        TriggerHandler handler = handlers.get(trigger);
                        if (handler != null) {
                            action = handler.createAction();
                            break;
                        }
                    }
                }

                if (action == null) {
                    // fall back to the generic handler for the trigger
                    TriggerHandler handler = triggerHandlers.get(trigger);
                    if (handler != null) {
                        action = handler.createAction();
                    }
                }
            }
        }

        return action;
    }

    /**
     * Registers a trigger handler for the specified set of triggers.
     *
     * @param handlers
     *            collection to register the handler in
     * @param triggers
     *            the triggers to register the handler for
     * @param actions
     *            action descriptors to use for creation when the trigger is
     *            invoked
     * @throws RuntimeException
     *             if a duplicate handler is registered for any particular
     *             trigger in {@code triggers}
     */
    private void registerHandler(final Map<Trigger, TriggerHandler> handlers,
            final Collection<Trigger> triggers, final List<ActionDescriptor> actions) {
        Validator.notNull(messages[3], handlers);
        Validator.notEmpty(messages[3], triggers);
        Validator.notEmpty(messages[0], actions);

        for (Trigger trigger : triggers) {
            if (handlers.containsKey(trigger)) {
                throw new RuntimeException(messages[2] + trigger + messages[1]);
            }
            handlers.put(trigger, new TriggerHandler(actions, beanFactory, this.highlightColor));
        }
    }

    /**
     * Attaches a mouse listener to a component and its children, skipping
     * component types that handle mouse input themselves.
     *
     * @param component
     *            to receive the listener
     * @param listener
     *            to add
     */
    private static void attachMouseListener(final Component component, final MouseListener listener) {
        boolean exists = false;

        Validator.notNull(messages[13], component);
        Validator.notNull(messages[20], listener);

        if (!skipComponentTypes.contains(component.getClass())) {
            for (Class<? extends JComponent> c : skipComponentTypes) {
                if (c.isAssignableFrom(component.getClass())) {
                    return;
                }
            }

            exists = hasListener(component, MouseListener.class, listener.getClass());

            if (!exists) {
                component.addMouseListener(listener);
            }

            if (component instanceof Container) {
                Container container = (Container) component;

                for (Component container2 : container.getComponents()) {
                    attachMouseListener(container2, listener);
                }
            }
        }
    }

    @Override
    public void addComponent(final LayoutRegistry layoutRegistry, final Component component,
            final String id, final Collection<String> classNames) 
            {
        checkInitialized();
        Validator.notNull(messages[13], component);
        Validator.notEmpty(messages[22], id);
        Validator.notNull(messages[18], classNames);

        if (findAction(id, Trigger.CLICK, classNames) != null) {
            attachMouseListener(component, new ClickListener(this, component, id, classNames));
        }

        if (findAction(id, Trigger.DISPLAY, classNames) != null) {
            layoutRegistry.addListener(new DisplayListener(this, component, id, classNames));
        }
    }

    /**
     * Clears action performed by this instance. This method may only be invoked
     * after {@link #setContent(ContentNode[])} has been invoked.
     */
    @Override
    public void clear() {
        checkInitialized();

        if (this.currentAction != null) {
            this.currentAction.clear();
        }
    }

    /**
     * Runs the action configured for the trigger and source described by the
     * context, clearing any previous action first.
     *
     * @param context
     *            the trigger context
     */
    @Override
    public void showPage(final ExamContext context) {
        checkInitialized();
        Validator.notNull(messages[16], context);

        if (Trigger.CLICK.equals(context.getTrigger())
                && this.controller.isEffectivelyEnabled()) {
            return;
        }

        if (this.active) {
            AccommodationAction action = findAction(context.getId(), context.getTrigger(), context.getClassNames());
            if (action != null) {
                clear();
                this.currentAction = action;
                this.executor.execute(new ActionTask(action, context, new VariableResolver(context, this.searchStrategy)));
            }
        }
    }

    /**
     * Returns {@code true} if the specified component has a listener of the
     * specified type, {@code false} otherwise.
     *
     * @param component
     *            to check
     * @param listenerType
     *            type to check for
     * @param implClass
     *            implementation class
     * @return {@code true} if matching listener is found, {@code false}
     *         otherwise
     */
    public static boolean hasListener(final Component component, final Class<? extends EventListener> listenerType,
            final Class<? extends EventListener> implClass) {
        Validator.notNull(messages[13], component);
        Validator.notNull(messages[14], listenerType);
        Validator.notNull(messages[15], implClass);

        boolean result = false;

        for (EventListener listener : component.getListeners(listenerType)) {
            if (listener.getClass().equals(implClass)) {
                result = true;
                break;
            }
        }

        return result;
    }
}
