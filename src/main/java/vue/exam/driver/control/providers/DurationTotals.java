package vue.exam.driver.control.providers;

import vue.exam.core.dispatch.Visitor;
import vue.exam.driver.control.providers.timing.TimingProvider;

/**
 * Sums the durations and the remaining times of the timed contexts it visits (a context and its
 * descendants when used with {@link ChildTreeDispatcher}).
 */
public final class DurationTotals implements Visitor<ProviderContext> {

    private long duration;
    private long remaining;
    private boolean timed;

    @Override
    public boolean enter(ProviderContext context) {
        TimingProvider timing = context.getProvider(TimingProvider.class);
        if (timing != null && timing.isTimed()) {
            duration += timing.getDuration();
            Long left = timing.getTimeRemaining();
            if (left != null) {
                remaining += left.longValue();
                timed = true;
            }
        }
        return true;
    }

    @Override
    public boolean leave(ProviderContext context) {
        return true;
    }

    /**
     * @return the sum of the durations of the timed contexts, in milliseconds
     */
    public Long getDuration() {
        return Long.valueOf(duration);
    }

    /**
     * @return the sum of the remaining times, or <code>null</code> if no context is timed
     */
    public Long getTimeRemaining() {
        return timed ? Long.valueOf(remaining) : null;
    }

    /**
     * @return the time used in the timed contexts, or <code>null</code> if no context is timed
     */
    public Long getTimeUsed() {
        return timed ? Long.valueOf(duration - remaining) : null;
    }
}
