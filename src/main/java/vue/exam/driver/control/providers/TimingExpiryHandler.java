/*
 * Forwards expiry of the root timing provider to every registered time-remaining listener, using
 * the set shared with DefaultExamControl. Notification happens only while results are not yet
 * persisted and the sequencer still has a current item.
 */
package vue.exam.driver.control.providers;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.TimeRemainingListener;
import vue.exam.driver.control.providers.timing.TimingExpiryListener;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * Listener for root timing expiry events.
 */
final class TimingExpiryHandler implements TimingExpiryListener {

    private final Sequencer sequencer;
    private final PersistenceStore persistence;
    private final Set<TimeRemainingListener> listeners;

    TimingExpiryHandler(
            Sequencer sequencer,
            PersistenceStore persistence,
            Set<TimeRemainingListener> listeners) {
        this.sequencer = sequencer;
        this.persistence = persistence;
        this.listeners = listeners;
    }

    @Override
    public void notifyListeners() {

        // NOTE: if a timing expiration event happens when already persisted,
        // ignore it.
        if (!persistence.isPersisted() && sequencer.getCurrentItem() != null) {
            Iterator<TimeRemainingListener> iter;
            synchronized (listeners) {
                // Copies the set under its lock so callbacks run outside the lock and may add or
                // remove listeners without disturbing the iteration.
                iter = new HashSet<TimeRemainingListener>(listeners).iterator();
            }
            while (iter.hasNext()) {
                iter.next().timeExpired();
            }
        }
    }
}
