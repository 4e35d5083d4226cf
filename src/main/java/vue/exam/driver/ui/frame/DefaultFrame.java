package vue.exam.driver.ui.frame;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.accessibility.AccessibilityAnnouncer;
import vue.exam.driver.accessibility.DefaultShortcutKeyBinder;
import vue.exam.driver.accessibility.FocusCycleConfigurer;
import vue.exam.driver.accessibility.InputMapBinder;
import vue.exam.driver.accessibility.ListFocusTraversalPolicy;
import vue.exam.driver.accessibility.MessagePump;
import vue.exam.driver.accessibility.ShortcutKeyRegistrar;
import vue.exam.driver.accessibility.actions.FocusFirstMaterialAction;
import vue.exam.driver.accessibility.actions.FocusLastMaterialAction;
import vue.exam.driver.accessibility.actions.FocusTestDriverAction;
import vue.exam.driver.accessibility.actions.ShortcutAction;
import vue.exam.driver.accessibility.actions.UnavailableAction;
import vue.exam.driver.ui.Condition;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelListener;
import vue.exam.driver.ui.frame.component.FocusableComponent;
import vue.exam.driver.ui.frame.component.PointSelectionListener;
import vue.exam.driver.ui.generation.TemplateChangeListener;
import vue.exam.driver.ui.generation.TemplateComponentFactory;
import vue.exam.driver.ui.generation.TemplateSource;
import vue.exam.driver.ui.generation.TemplateType;

/**
 * The delivery frame: a window covering the screen whose content is rendered from the current
 * frame template (the SwiXML layout of page container, review panel, title bar and tools). When
 * the template changes the content is rendered again and the current item laid out in it.
 * The window cannot be closed by the candidate; it goes away through {@link #release()}.
 */
public class DefaultFrame extends JFrame implements DeliveryFrame, TemplateChangeListener, LookAndFeelListener {

    static final long serialVersionUID = -4706420961470785164L;

    private static final Category LOG = Logger.getLogger(DefaultFrame.class);

    private final TemplateSource templateSource;

    private final TemplateComponentFactory componentFactory;

    private ActionListener commandListener;

    private LookAndFeelController lookAndFeelController;

    /**
     * Renders the current template into a new frame covering the default screen. The frame is
     * not yet shown, so that it can still be made undecorated.
     *
     * @param title the window title
     * @param templateSource gives the current frame template and tells of changes
     * @param componentFactory renders a template
     */
    public DefaultFrame(final String title, final TemplateSource templateSource,
            final TemplateComponentFactory componentFactory) {
        super(title);
        Validator.notNull("templateSource", templateSource);
        Validator.notNull("componentFactory", componentFactory);
        this.templateSource = templateSource;
        this.componentFactory = componentFactory;
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        if (!GraphicsEnvironment.isHeadless()) {
            final Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                    .getDefaultConfiguration().getBounds();
            setBounds(bounds);
        }
        render(templateSource.getCurrentTemplate());
        templateSource.setListener(this);
    }

    /**
     * Sets the listener that takes the commands of the frame's buttons (their action commands), now and
     * after each rendering.
     *
     * @param commandListener the listener
     */
    public void setCommandListener(final ActionListener commandListener) {
        this.commandListener = commandListener;
        addCommandListener(getContentPane());
    }

    /**
     * Colours the frame's panels in the look and feel's colours, now and whenever they change.
     */
    public void setLookAndFeelController(final LookAndFeelController lookAndFeelController) {
        this.lookAndFeelController = lookAndFeelController;
        lookAndFeelController.addLookAndFeelListener(this);
        lookAndFeelChanged(lookAndFeelController);
    }

    /**
     * The panels of the frame's template and their labels take the colours; the page container colours its page.
     */
    @Override
    public void lookAndFeelChanged(final LookAndFeelController controller) {
        setColors(getContentPane(), controller);
        repaint();
    }

    private static void setColors(final Container panel, final LookAndFeelController controller) {
        panel.setBackground(controller.getBackgroundColor());
        for (final Component child : panel.getComponents()) {
            if (child.getClass() == JPanel.class) {
                setColors((Container) child, controller);
            } else if (child.getClass() == JLabel.class) {
                child.setForeground(controller.getForegroundColor());
            }
        }
    }

    /**
     * Binds further shortcut actions to the frame's root pane, with accessibility on (the time remaining, the
     * item's responses, the context help); the bindings stay across renderings.
     *
     * @param actions the actions, each bound to its key
     */
    public void setShortcutActions(final List<ShortcutAction> actions) {
        final ShortcutKeyRegistrar registrar = new ShortcutKeyRegistrar(actions, actions.get(0), new InputMapBinder(),
                new DefaultShortcutKeyBinder(new UnavailableAction()));
        registrar.addAllShortcutKeys(this, registrar.createBinder(Dialog.ModalityType.MODELESS));
    }

    private void addCommandListener(final Component component) {
        if (component instanceof AbstractButton && commandListener != null) {
            ((AbstractButton) component).addActionListener(commandListener);
        } else if (component instanceof Container) {
            for (final Component child : ((Container) component).getComponents()) {
                addCommandListener(child);
            }
        }
    }

    @Override
    public JFrame getFrame() {
        return this;
    }

    /**
     * Renders the new template on the event dispatch thread and lays out the current item in it.
     */
    @Override
    public void templateChanged(final TemplateType type) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                render(type);
                layoutPanels();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    @Override
    public void layoutPanels() {
        for (final FramePanel panel : findFramePanels(getContentPane())) {
            panel.layoutPanel();
        }
    }

    private void render(final TemplateType type) {
        LOG.info("Rendering the delivery frame from template " + type);
        final Container content = componentFactory.createComponent(type, this);
        final Container contentPane = getContentPane();
        contentPane.removeAll();
        if (content != null) {
            contentPane.add(content);
            addCommandListener(content);
        }
        if (lookAndFeelController != null) {
            lookAndFeelChanged(lookAndFeelController);
        }
        contentPane.validate();
        contentPane.repaint();
        if (content != null && FocusCycleConfigurer.isAccessibilityEnabled()) {
            configureAccessibility(content);
        }
    }

    /**
     * With accessibility on (the system property of {@link FocusCycleConfigurer}), the focus cycles through the
     * frame's focusable components (the page container, then the controls that can take the focus and the bars whose
     * buttons change with the item, in tree order)
     * and the shortcut keys move the focus: Ctrl+Q to the item's page, Ctrl+I to the first enabled button, Ctrl+E to the last component.
     * Announcements reach the screen reader through an {@link AccessibilityAnnouncer}.
     */
    private void configureAccessibility(final Container content) {
        final List<FocusableComponent> focusables = new ArrayList<FocusableComponent>();
        collectFocusables(content, focusables);
        focusables.sort(Comparator.comparing(focusable -> !(focusable instanceof PageContainer)));
        if (focusables.size() < 2) {
            return;
        }
        final FocusableComponent first = focusables.get(0);
        final FocusableComponent last = focusables.get(focusables.size() - 1);
        final ListFocusTraversalPolicy policy = new ListFocusTraversalPolicy(focusables);
        final PointSelectionListener clicks = new PointSelectionListener();
        for (final FocusableComponent focusable : focusables) {
            focusable.getFocusComponent().addMouseListener(clicks);
        }
        final FocusCycleConfigurer configurer = new FocusCycleConfigurer(clicks, policy, first, first, this, last,
                new MessagePump(new AccessibilityAnnouncer(this)), focusables);
        final List<ShortcutAction> actions = new ArrayList<ShortcutAction>();
        actions.add(new FocusFirstMaterialAction(new Condition() {
            @Override
            public boolean isSatisfied() {
                return first.getFocusComponent().requestFocusInWindow();
            }
        }));
        actions.add(new FocusTestDriverAction(configurer));
        actions.add(new FocusLastMaterialAction(policy, first));
        final ShortcutKeyRegistrar registrar = new ShortcutKeyRegistrar(actions, actions.get(0), new InputMapBinder(),
                new DefaultShortcutKeyBinder(new UnavailableAction()));
        registrar.addAllShortcutKeys(this, registrar.createBinder(Dialog.ModalityType.MODELESS));
    }

    private static void collectFocusables(final Component component, final List<FocusableComponent> focusables) {
        if (component instanceof FocusableComponent) {
            focusables.add((FocusableComponent) component);
        } else if (component instanceof AbstractButton || component instanceof JComboBox
                || component instanceof JTextComponent) {
            if (component.isFocusable()) {
                focusables.add(new FocusableButton((JComponent) component));
            }
        } else if (component instanceof JComponent && ((Container) component).isFocusTraversalPolicyProvider()) {
            focusables.add(new FocusableButton((JComponent) component));
        } else if (component instanceof Container) {
            for (final Component child : ((Container) component).getComponents()) {
                collectFocusables(child, focusables);
            }
        }
    }

    /** A control of the frame (button, combo box or text field, or a bar of buttons) in the focus cycle. */
    private static final class FocusableButton implements FocusableComponent {

        private final JComponent button;

        FocusableButton(final JComponent button) {
            this.button = button;
        }

        @Override
        public void setMessagePump(final MessagePump messagePump) {
        }

        @Override
        public JComponent getFocusComponent() {
            return button;
        }

        @Override
        public void registerKeyStroke(final Set<KeyStroke> keyMap) {
        }
    }

    /**
     * @param root a container
     * @return the frame panels in the container's tree, in tree order
     */
    static List<FramePanel> findFramePanels(final Container root) {
        final List<FramePanel> panels = new ArrayList<FramePanel>();
        collect(root, panels);
        return panels;
    }

    private static void collect(final Component component, final List<FramePanel> panels) {
        if (component instanceof FramePanel) {
            panels.add((FramePanel) component);
        }
        if (component instanceof Container) {
            for (final Component child : ((Container) component).getComponents()) {
                collect(child, panels);
            }
        }
    }

    @Override
    public void release() {
        templateSource.setListener(null);
        if (lookAndFeelController != null) {
            lookAndFeelController.removeLookAndFeelListener(this);
        }
        for (final FramePanel panel : findFramePanels(getContentPane())) {
            panel.release();
        }
        setVisible(false);
        dispose();
    }
}
