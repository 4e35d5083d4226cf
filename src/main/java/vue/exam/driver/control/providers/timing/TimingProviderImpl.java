package vue.exam.driver.control.providers.timing;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ProviderRegistry;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerStack;

/**
 * Times a context against the limit its content node authors ({@link AttributeKey#DURATION}, in
 * milliseconds), scaled by the exam's time multiplier. At the root the assessment duration override
 * replaces the authored limit and the candidate's time extension is added. Time recorded in a context
 * also counts against the limits of its enclosing contexts; the expiry listener (of the context, else of the
 * nearest enclosing one) is told once, when the time remaining reaches zero.
 */
public final class TimingProviderImpl extends BaseServiceProvider implements TimingProvider {

    private final ProviderRegistry registry;
    private final PersistenceStore.Clock clock;
    private final Map<TimingMode, Long> spent = new EnumMap<TimingMode, Long>(TimingMode.class);
    /** The time limit, or null for an untimed context. */
    private Long limit;
    private long authored;
    private long extension;
    private long remaining;
    private boolean expired;
    private long firstRecorded = -1L;
    private long lastRecorded;
    private volatile TimingExpiryListener expiryListener;

    /**
     * @param registry the runtime exam: its exam-wide timing settings and its sequencer
     * @param clock the time of a recording: a replayed transaction's is the time it was journaled at
     */
    public TimingProviderImpl(ProviderRegistry registry, PersistenceStore.Clock clock) {
        super(TimingProvider.class);
        Validator.notNull("registry", registry);
        Validator.notNull("clock", clock);
        this.registry = registry;
        this.clock = clock;
        for (TimingMode mode : TimingMode.values()) {
            spent.put(mode, 0L);
        }
    }

    @Override
    protected void onStart() {
        ProviderContext context = getContext();
        Long duration = (Long) context.getContentNode().getAttribute(AttributeKey.DURATION);
        boolean root = context.getParent() == null;
        if (root && registry.getStartTime() > 0) {
            duration = registry.getStartTime();
        }
        if (duration != null && duration > 0) {
            authored = duration;
            extension = root ? registry.getInitialTime() : 0L;
            limit = Math.round(duration * registry.getRatio()) + extension;
            remaining = limit;
        }
    }

    @Override
    public synchronized boolean isTimed() {
        return limit != null;
    }

    @Override
    public synchronized boolean isActive() {
        return limit != null;
    }

    /**
     * The time remaining is always shown once the limit has run out.
     */
    @Override
    public synchronized boolean shouldShowTimeRemaining() {
        return expired;
    }

    @Override
    public synchronized long getDuration(TimingMode... modes) {
        if (modes.length == 0) {
            return limit == null ? 0L : limit;
        }
        long sum = 0L;
        for (TimingMode mode : modes) {
            sum += spent.get(mode);
        }
        return sum;
    }

    @Override
    public synchronized Long getTimeRemaining() {
        return limit == null ? null : Long.valueOf(remaining);
    }

    /**
     * @return the timing mode of the current review, else {@link TimingMode#SECTION_TIMING}
     */
    @Override
    public TimingMode getTimingMode() {
        SequencerStack sequencer = registry.getSequencer();
        if (sequencer != null && !sequencer.isEmpty() && sequencer.isStarted() && sequencer.hasCurrentEntry()) {
            ReviewRequest review = sequencer.getReviewRequest();
            if (review != null) {
                return review.getTimingMode();
            }
        }
        return TimingMode.SECTION_TIMING;
    }

    @Override
    public void record(long elapsedTime) {
        if (elapsedTime <= 0) {
            return;
        }
        TimingMode mode = getTimingMode();
        boolean expiring = false;
        synchronized (this) {
            spent.put(mode, spent.get(mode) + elapsedTime);
            lastRecorded = clock.getTime();
            if (firstRecorded < 0) {
                firstRecorded = lastRecorded;
            }
            if (limit != null && !expired) {
                remaining = Math.max(0L, remaining - elapsedTime);
                expiring = expired = remaining == 0L;
                if (getContext().getParent() == null) {
                    registry.setRemainingTime(remaining);
                }
            }
        }
        TimingExpiryListener listener = expiring ? findExpiryListener() : null;
        if (listener != null) {
            listener.notifyListeners();
        }
        ProviderContext parent = getContext().getParent();
        TimingProvider enclosing = parent == null ? null : parent.getProvider(TimingProvider.class);
        if (enclosing != null) {
            enclosing.record(elapsedTime);
        }
    }

    /**
     * @return the periods of the timed contexts of this context and below that time was recorded in,
     *         oldest first
     */
    @Override
    public List<TimingRecord> getTimingRecords() {
        List<Period> periods = new ArrayList<Period>();
        collect(getContext(), periods);
        Collections.sort(periods, new Comparator<Period>() {
            @Override
            public int compare(Period a, Period b) {
                return Long.compare(a.start, b.start);
            }
        });
        List<TimingRecord> records = new ArrayList<TimingRecord>(periods.size());
        for (int i = 0; i < periods.size(); i++) {
            periods.get(i).index = i;
            records.add(periods.get(i));
        }
        return records;
    }

    private static void collect(ProviderContext context, List<Period> periods) {
        TimingProvider timing = context.getProvider(TimingProvider.class);
        if (timing instanceof TimingProviderImpl) {
            Period period = ((TimingProviderImpl) timing).snapshot();
            if (period != null) {
                periods.add(period);
            }
        }
        for (Iterator<ProviderContext> it = context.children(); it.hasNext();) {
            collect(it.next(), periods);
        }
    }

    private synchronized Period snapshot() {
        if (limit == null || firstRecorded < 0) {
            return null;
        }
        long elapsed = 0L;
        for (Long time : spent.values()) {
            elapsed += time;
        }
        return new Period(getContext(), expired ? TimingRecord.Status.EXPIRED : TimingRecord.Status.RUNNING,
                firstRecorded, lastRecorded, elapsed, limit, remaining, extension, limit - authored - extension);
    }

    @Override
    public synchronized void setExpiryListener(TimingExpiryListener listener) {
        this.expiryListener = listener;
    }

    /**
     * @return the expiry listener of this context, else that of the nearest enclosing context with one (the
     *         root's handler hears the expiry of a section)
     */
    private TimingExpiryListener findExpiryListener() {
        for (ProviderContext context = getContext(); context != null; context = context.getParent()) {
            TimingProvider timing = context.getProvider(TimingProvider.class);
            TimingExpiryListener listener = timing instanceof TimingProviderImpl ? ((TimingProviderImpl) timing).expiryListener : null;
            if (listener != null) {
                return listener;
            }
        }
        return null;
    }

    /** The period a timed context was timed in, as recorded so far. */
    private static final class Period implements TimingRecord {
        private final ProviderContext context;
        private final Status status;
        private final long start;
        private final long end;
        private final long elapsed;
        private final long limit;
        private final long remaining;
        private final long extension;
        private final long adjustment;
        private int index;

        Period(ProviderContext context, Status status, long start, long end, long elapsed, long limit,
                long remaining, long extension, long adjustment) {
            this.context = context;
            this.status = status;
            this.start = start;
            this.end = end;
            this.elapsed = elapsed;
            this.limit = limit;
            this.remaining = remaining;
            this.extension = extension;
            this.adjustment = adjustment;
        }

        @Override
        public ProviderContext getContext() {
            return context;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public TimingMode getType() {
            return TimingMode.SECTION_TIMING;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public long getStartTime() {
            return start;
        }

        @Override
        public long getEndTime() {
            return end;
        }

        @Override
        public long getElapsedTime() {
            return elapsed;
        }

        @Override
        public long getPausedTime() {
            return 0L;
        }

        @Override
        public long getTimeLimit() {
            return limit;
        }

        @Override
        public long getRemainingTime() {
            return remaining;
        }

        @Override
        public long getExtension() {
            return extension;
        }

        @Override
        public long getAdjustment() {
            return adjustment;
        }
    }
}
