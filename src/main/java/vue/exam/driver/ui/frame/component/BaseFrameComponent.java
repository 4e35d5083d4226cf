package vue.exam.driver.ui.frame.component;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import vue.exam.core.state.ExamState;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * Base of the frame tools that sit in the tool bar as one component (a button, a combo box).
 * The component is named after its tag; it is available while an item is on screen, and a
 * click performs the tool.
 */
public abstract class BaseFrameComponent implements FrameComponent, EnabledStateComponent {

    private final ComponentHost host;

    private final Sequencer sequencer;

    private final JComponent component;

    private boolean enabled;

    /**
     * Creates a tool shown as a button.
     *
     * @param host the component host
     * @param sequencer the sequencer
     * @param name the name of the button (the tag name)
     * @param actionCommand the action command of the button
     */
    protected BaseFrameComponent(final ComponentHost host, final Sequencer sequencer, final String name,
            final String actionCommand) {
        this(host, sequencer, createButton(name, actionCommand));
        ((JButtonExtended) component).addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                perform();
            }
        });
    }

    /**
     * Creates a tool shown as the given component.
     *
     * @param host the component host
     * @param sequencer the sequencer
     * @param component the view of the tool, already named
     */
    protected BaseFrameComponent(final ComponentHost host, final Sequencer sequencer, final JComponent component) {
        Validator.notNull("host", host);
        Validator.notNull("component", component);
        this.host = host;
        this.sequencer = sequencer;
        this.component = component;
        component.setEnabled(false);
    }

    private static JComponent createButton(final String name, final String actionCommand) {
        Validator.notNull("name", name);
        final JButtonExtended button = new JButtonExtended();
        button.setName(name);
        button.setActionCommand(actionCommand);
        return button;
    }

    /**
     * @return the view of the tool
     */
    public JComponent getComponent() {
        return component;
    }

    @Override
    public JComponent getView() {
        return component;
    }

    /**
     * @return the host of the tool
     */
    protected ComponentHost getHost() {
        return host;
    }

    /**
     * @return the sequencer, may be null
     */
    protected Sequencer getSequencer() {
        return sequencer;
    }

    /**
     * @return the component whose look is refreshed after a state change (usually this)
     */
    protected abstract EnabledStateComponent getActionTarget();

    /**
     * Opens the tool's menu or list.
     */
    public abstract void showPopupMenu();

    @Override
    public boolean isAccommodationComponent() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Computes and applies the enabled state for a delivery state: by default the tool is
     * available while an item is on screen.
     *
     * @param state the current delivery state
     * @return the new enabled state
     */
    public boolean updateEnabledState(final ExamState state) {
        Validator.notNull("state", state);
        final boolean available = sequencer != null && sequencer.hasCurrentEntry()
                && sequencer.getCurrentItem() != null;
        UserInterfaceUtilities.invokeLaterOnEDT(new EnabledStateUpdate(component, available));
        return available;
    }

    @Override
    public void updateAvailability(final StateMachine was, final StateMachine is) {
        Validator.notNull("is", is);
        enabled = updateEnabledState(is.getCurrentState());
        getActionTarget().refreshUi();
    }

    @Override
    public void refreshUi() {
        UserInterfaceUtilities.invokeLaterOnEDT(new Runnable() {
            @Override
            public void run() {
                component.revalidate();
                component.repaint();
            }
        });
    }
}
