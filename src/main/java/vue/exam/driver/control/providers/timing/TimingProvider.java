package vue.exam.driver.control.providers.timing;

import java.util.List;

import vue.exam.driver.control.providers.ControlProvider;

/**
 * Times a context (the assessment, a section): its duration, the time remaining, the current timing
 * mode and the record of timed periods; tells its expiry listener when the time runs out.
 */
public interface TimingProvider extends ControlProvider {

    /**
     * @return true if the context has a time limit
     */
    boolean isTimed();

    /**
     * @return true while the timer of the context runs
     */
    boolean isActive();

    /**
     * @return true if the time remaining is shown to the candidate
     */
    boolean shouldShowTimeRemaining();

    /**
     * @param modes the timing modes summed; none for the time limit of the context
     * @return the duration, in milliseconds
     */
    long getDuration(TimingMode... modes);

    /**
     * @return the time remaining in milliseconds, or <code>null</code> if the context is not timed
     */
    Long getTimeRemaining();

    TimingMode getTimingMode();

    /**
     * Counts time spent in the context against its time limit.
     *
     * @param elapsedTime the time spent since the last count, in milliseconds
     */
    void record(long elapsedTime);

    /**
     * @return the timed periods recorded, oldest first
     */
    List<TimingRecord> getTimingRecords();

    void setExpiryListener(TimingExpiryListener listener);
}
