/*
 * Checks the countdown of a timed section under an untimed assessment, using settings that give no
 * override, no extension and a multiplier of 1. The attach helper creates a context for a node and
 * registers a TimingProviderImpl on it. It links that context under the parent, then configures
 * and starts the provider, and returns the context so providers can be looked up by type. The test
 * records time in steps and watches both the remaining time and an expiry counter.
 */
package vue.exam.driver.control.providers.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderRegistry;

/**
 * A timed section counts recorded time down to zero and tells its expiry listener once; the untimed
 * assessment above it has no time remaining.
 */
public class TimingCountdownTest {

    /** The exam-wide settings: no override, no extension, multiplier 1. */
    private static final ProviderRegistry SETTINGS = (ProviderRegistry) Proxy.newProxyInstance(
            ProviderRegistry.class.getClassLoader(), new Class<?>[] { ProviderRegistry.class },
            (p, m, args) -> m.getReturnType() == double.class ? (Object) Double.valueOf(1.0)
                    : m.getReturnType() == long.class ? Long.valueOf(0L) : null);

    /**
     * Returning the context rather than the provider lets the test reach any provider on the node
     * through getProvider.
     */
    private static ProviderContext attach(ProviderContext parent, ContentNode node) {
        ProviderContext context = new ProviderContext(node);
        TimingProviderImpl timing = new TimingProviderImpl(SETTINGS, System::currentTimeMillis);
        context.addProvider(timing);
        if (parent != null) {
            context.setParent(parent);
            parent.addChild(context);
        }
        timing.configure(context).start();
        return context;
    }

    @Test
    public void recordingDownToZeroTellsTheListenerOnce() {
        // The assessment node has no DURATION attribute, which is what leaves it untimed in the
        // assertions at the end.
        ProviderContext assessment = attach(null, new ContentNode(NodeType.ASSESSMENT, "exam"));
        ContentNode sectionNode = new ContentNode(NodeType.SECTION, "part");
        sectionNode.setAttribute(AttributeKey.DURATION, Long.valueOf(1000L));
        TimingProvider section = attach(assessment, sectionNode).getProvider(TimingProvider.class);
        final AtomicInteger told = new AtomicInteger();
        // The listener just counts calls, so the test can check it fires exactly once.
        section.setExpiryListener(told::incrementAndGet);

        // 1000 − 600 = 400 remain, and the listener has not been called yet.
        section.record(600L);
        assertEquals(Long.valueOf(400L), section.getTimeRemaining());
        assertEquals(0, told.get());
        // The second 600 overshoots the limit by 200 and the further 100 comes after expiry, yet
        // remaining time stays at 0 rather than going negative, and the listener has still been
        // told only once.
        section.record(600L);
        section.record(100L);
        assertEquals(Long.valueOf(0L), section.getTimeRemaining());
        assertEquals(1, told.get());

        TimingProvider exam = assessment.getProvider(TimingProvider.class);
        // An untimed node reports null remaining time rather than 0.
        assertFalse(exam.isTimed());
        assertNull(exam.getTimeRemaining());
    }
}
