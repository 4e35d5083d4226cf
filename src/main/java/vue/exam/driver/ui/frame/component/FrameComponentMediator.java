package vue.exam.driver.ui.frame.component;

import com.vue.util.Validator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;

import vue.exam.core.state.StateMachine;
import vue.exam.driver.ui.components.ComponentAction;
import vue.exam.driver.ui.debug.DebugRefresher;

/**
 * Connects the frame components that depend on the current item (the document search panel,
 * ...) with the page container: each time a new item is presented the page container calls
 * {@link #refresh()}, and every connected component updates its availability. As the host of the
 * page components it refreshes them too after an action of a component (a material button pressed).
 */
public class FrameComponentMediator implements ComponentHost {

    private static final Category LOG = Logger.getLogger(FrameComponentMediator.class);

    private final StateMachine stateMachine;

    private final List<FrameComponent> components = new CopyOnWriteArrayList<FrameComponent>();

    /** Makes the debug window's refresher once the frame exists; null for none. */
    private ObjectFactory<DebugRefresher> debugRefresher;

    /**
     * @param stateMachine the delivery state machine, handed to the components on refresh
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
        refresh();
    }

    /**
     * @param debugRefresher makes the refresher of the debug window, which shows it for an item shown in a
     * section whose view mode is not the candidate's
     */
    public void setDebugRefresher(final ObjectFactory<DebugRefresher> debugRefresher) {
        this.debugRefresher = debugRefresher;
    }

    /**
     * Lets every connected component update its availability for the current state, and the debug window show
     * the state of the delivery.
     */
    public void refresh() {
        if (debugRefresher != null) {
            debugRefresher.getObject().refresh(true);
        }
        for (final FrameComponent component : components) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Refreshing frame component " + component.getComponentName());
            }
            component.updateAvailability(stateMachine, stateMachine);
        }
    }
}
