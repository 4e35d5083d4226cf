/*
 * Builds a two-level timing tree, an assessment root with a section below it, against proxied
 * exam-wide settings and checks how those settings shape limits and remaining time. The settings
 * helper answers the three settings calls, and the attach helper wires a content node, its context
 * and a TimingProviderImpl. It links the new context under its parent before configuring and
 * starting the provider. Time is fed by explicit record calls rather than by waiting on the clock.
 */
package vue.exam.driver.control.providers.timing;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderRegistry;

/**
 * The initializer's exam time multiplier scales every time limit; at the root its assessment duration override
 * replaces the authored limit and its duration adjustment (the candidate's extension) is added.
 */
public class TimingAdjustmentTest {

    /** The settings DefaultExamControl takes from the initializer. */
    private static ProviderRegistry settings(final long override, final long adjustment, final double multiplier) {
        // The proxy answers getStartTime with the override, getInitialTime with the adjustment and
        // getRatio with the multiplier; any other call gets null, which the proxy machinery turns
        // into a NullPointerException if that method returns a primitive.
        return (ProviderRegistry) Proxy.newProxyInstance(ProviderRegistry.class.getClassLoader(),
                new Class<?>[] { ProviderRegistry.class }, (p, m, args) -> {
                    switch (m.getName()) {
                    case "getStartTime": return override;
                    case "getInitialTime": return adjustment;
                    case "getRatio": return multiplier;
                    default: return null;
                    }
                });
    }

    /**
     * The context is linked to its parent before configure and start, so the provider is
     * configured inside an already built tree.
     */
    private static TimingProvider attach(ProviderRegistry settings, ProviderContext parent, NodeType type, long duration) {
        ContentNode node = new ContentNode(type, type.name());
        // The authored limit is stored boxed as a Long under DURATION.
        node.setAttribute(AttributeKey.DURATION, Long.valueOf(duration));
        ProviderContext context = new ProviderContext(node);
        TimingProviderImpl timing = new TimingProviderImpl(settings, System::currentTimeMillis);
        context.addProvider(timing);
        if (parent != null) {
            context.setParent(parent);
            parent.addChild(context);
        }
        // configure returns the provider itself, so start is called on the same object that is
        // returned.
        timing.configure(context).start();
        return timing;
    }

    @Test
    public void theMultiplierScalesTheLimitsAndTheAdjustmentExtendsTheExam() {
        // Worked numbers: exam 2000 × 1.5 = 3000 plus the 500 adjustment gives 3500; section 1000
        // × 1.5 = 1500 with no adjustment, which applies only at the root.
        ProviderRegistry settings = settings(0L, 500L, 1.5);
        TimingProvider exam = attach(settings, null, NodeType.ASSESSMENT, 2000L);
        TimingProvider part = attach(settings, ((TimingProviderImpl) exam).getContext(), NodeType.SECTION, 1000L);
        assertEquals(3500L, exam.getDuration());
        assertEquals(1500L, part.getDuration());

        // Recording 1000 on the section leaves 1500 − 1000 = 500 there and 3500 − 1000 = 2500 on
        // the exam, so a child's recorded time also counts against the root.
        part.record(1000L);
        assertEquals(Long.valueOf(500L), part.getTimeRemaining());
        assertEquals(Long.valueOf(2500L), exam.getTimeRemaining());
    }

    @Test
    public void theOverrideReplacesTheExamsAuthoredLimit() {
        // The override 4000 replaces the authored 2000, then the multiplier gives 4000 × 1.5 =
        // 6000; the adjustment here is 0.
        assertEquals(6000L, attach(settings(4000L, 0L, 1.5), null, NodeType.ASSESSMENT, 2000L).getDuration());
    }
}
