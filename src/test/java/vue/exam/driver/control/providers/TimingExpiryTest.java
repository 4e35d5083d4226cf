/*
 * Tests TimingExpiryHandler, which is built over a proxy Sequencer, a proxy PersistenceStore and a
 * listener set. The expire helper fills the set after the handler is built, calls notifyListeners
 * and counts the timeExpired calls. All three listeners are expected to be told when nothing is
 * persisted and an item is shown; none are told when the store is persisted or the current item is
 * null.
 */
package vue.exam.driver.control.providers;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.TimeRemainingListener;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * Expiry of the exam time: the listeners are told only while an item is shown and the delivery is not
 * yet persisted.
 */
public class TimingExpiryTest {

    /**
     * The proxy returns result only for the method with the given name and null for every other
     * method.
     */
    private static <T> T proxy(Class<T> type, String method, Object result) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (p, m, args) -> m.getName().equals(method) ? result : null));
    }

    private static int expire(boolean persisted, boolean itemShown, int listenerCount) {
        final AtomicInteger told = new AtomicInteger();
        Set<TimeRemainingListener> listeners = new HashSet<TimeRemainingListener>();
        // No Item method is named "none", so this proxy serves only as a non-null current item.
        Item item = itemShown ? proxy(Item.class, "none", null) : null;
        TimingExpiryHandler handler = new TimingExpiryHandler(proxy(Sequencer.class, "getCurrentItem", item),
                proxy(PersistenceStore.class, "isPersisted", Boolean.valueOf(persisted)), listeners);
        // Listeners are added after construction, so a count of 3 shows the handler reads the very
        // set it was given.
        for (int i = 0; i < listenerCount; i++) {
            listeners.add(new TimeRemainingListener() {
                @Override
                public void timeExpired() {
                    told.incrementAndGet();
                }
            });
        }
        handler.notifyListeners();
        return told.get();
    }

    @Test
    public void expiryTellsEveryListenerWhileAnItemIsShown() {
        assertEquals(3, expire(false, true, 3));
    }

    @Test
    public void expiryIsIgnoredOncePersistedOrWithoutAnItem() {
        // Persisted with an item shown tells no one; not persisted but with no item also tells no
        // one.
        assertEquals(0, expire(true, true, 2));
        assertEquals(0, expire(false, false, 2));
    }
}
