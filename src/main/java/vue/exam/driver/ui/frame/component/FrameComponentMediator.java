package vue.exam.driver.ui.frame.component;

import com.vue.util.Validator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;

import vue.exam.core.state.Event;
import vue.exam.core.state.ExamState;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.state.DriverState;
import vue.exam.driver.ui.components.ComponentAction;
import vue.exam.driver.ui.debug.DebugRefresher;

/**
 * Connects the frame components that depend on the current item (the document search panel,
 * ...) with the page container: each time a new item is presented the page container calls
 * {@link #refresh()}, and every connected component updates its availability. As the host of the
 * page components it refreshes them too after an action of a component (a material button pressed).
 * To the components it is the state machine of the current item: {@link DriverState#ITEM_STARTED} while they
 * refresh for a new item, {@link DriverState#IN_PROGRESS} after; events go on to the navigation state machine.
 */
public class FrameComponentMediator implements ComponentHost, StateMachine {

    private static final Category LOG = Logger.getLogger(FrameComponentMediator.class);

    private final StateMachine stateMachine;

    private volatile ExamState itemState = DriverState.IN_PROGRESS;

    private final List<FrameComponent> components = new CopyOnWriteArrayList<FrameComponent>();

    /** Makes the debug window's refresher once the frame exists; null for none. */
    private ObjectFactory<DebugRefresher> debugRefresher;

    /**
     * @param stateMachine the navigation state machine, which processes the events
     */
    public FrameComponentMediator(final StateMachine stateMachine) {
        Validator.notNull("stateMachine", stateMachine);
        this.stateMachine = stateMachine;
    }

    /**
     * Connects a component; connecting it twice has no further effect.
     *
     * @param component the component to refresh when the item changes
     */
    public void connect(final FrameComponent component) {
        Validator.notNull("component", component);
        if (!components.contains(component)) {
            components.add(component);
        }
    }

    @Override
    public void performAction(final ComponentAction action) {
        Validator.notNull("action", action);
        refreshComponents();
    }

    @Override
    public ExamState getCurrentState() {
        return itemState;
    }

    @Override
    public boolean processEvent(final Event event) {
        return stateMachine.processEvent(event);
    }

    /**
     * @param debugRefresher makes the refresher of the debug window, which shows it for an item shown in a
     * section whose view mode is not the candidate's
     */
    public void setDebugRefresher(final ObjectFactory<DebugRefresher> debugRefresher) {
        this.debugRefresher = debugRefresher;
    }

    /**
     * Lets every connected component update its availability for the new item, and the debug window show
     * the state of the delivery.
     */
    public void refresh() {
        if (debugRefresher != null) {
            debugRefresher.getObject().refresh(true);
        }
        itemState = DriverState.ITEM_STARTED;
        try {
            refreshComponents();
        } finally {
            itemState = DriverState.IN_PROGRESS;
        }
    }

    private void refreshComponents() {
        for (final FrameComponent component : components) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Refreshing frame component " + component.getComponentName());
            }
            component.updateAvailability(this, this);
        }
    }
}
