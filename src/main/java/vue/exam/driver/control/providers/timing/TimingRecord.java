package vue.exam.driver.control.providers.timing;

import vue.exam.driver.control.providers.ProviderContext;

/**
 * One timed period of a context, as written to the timing section of the result file. Times are
 * in milliseconds.
 */
public interface TimingRecord {

    /** The state a timed period ended in. */
    enum Status {
        /** Still running. */
        RUNNING,
        /** Interrupted (a break, a restart). */
        PAUSED,
        /** Left before the limit. */
        FINISHED,
        /** Ended by the time limit. */
        EXPIRED
    }

    /**
     * @return the context timed
     */
    ProviderContext getContext();

    /**
     * @return the number of the period within the delivery, from 0
     */
    int getIndex();

    TimingMode getType();

    Status getStatus();

    long getStartTime();

    long getEndTime();

    long getElapsedTime();

    long getPausedTime();

    long getTimeLimit();

    long getRemainingTime();

    /**
     * @return the time extension granted
     */
    long getExtension();

    /**
     * @return the adjustment made to the limit (an accommodation factor applied)
     */
    long getAdjustment();
}
