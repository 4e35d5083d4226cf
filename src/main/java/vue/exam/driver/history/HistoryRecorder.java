package vue.exam.driver.history;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.history.event.HistoryEvent;

/**
 * Records the history events of the delivery's components, in the order they happen, for the result file.
 */
public class HistoryRecorder {

    private static final Logger LOG = Logger.getLogger(HistoryRecorder.class);

    private final TransactionalSystem transactionalSystem;
    private final List<HistoryEvent> events = new ArrayList<HistoryEvent>();

    public HistoryRecorder(TransactionalSystem transactionalSystem) {
        Validator.notNull("transactionalSystem", transactionalSystem);
        this.transactionalSystem = transactionalSystem;
    }

    /**
     * Records an event.
     *
     * @param event the event
     */
    public synchronized void record(HistoryEvent event) {
        Validator.notNull("event", event);
        events.add(event);
        if (LOG.isDebugEnabled()) {
            LOG.debug("history event: " + event);
        }
    }

    /**
     * Records an event stamped with the current time.
     */
    public void record(String componentType, String componentName, String trigger, String eventCode, String eventData) {
        record(new HistoryEvent(componentType, componentName, trigger, eventCode, eventData));
    }

    /**
     * Returns the events recorded so far, oldest first.
     *
     * @return the events
     */
    public synchronized Collection<HistoryEvent> getEvents() {
        return Collections.unmodifiableList(new ArrayList<HistoryEvent>(events));
    }

    /**
     * Returns the transactional system of the delivery.
     *
     * @return the transactional system
     */
    public TransactionalSystem getTransactionalSystem() {
        return transactionalSystem;
    }
}
