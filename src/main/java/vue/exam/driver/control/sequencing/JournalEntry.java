package vue.exam.driver.control.sequencing;

import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.timing.TimingMode;

/**
 * One step of the candidate journal: the action taken, the provider context
 * (section) it was taken in and the time spent on it per timing mode.
 */
public interface JournalEntry
{
    SequencerAction getAction();

    /** @return the provider context of the section the step was taken in. */
    ProviderContext getContext();

    String getSectionName();

    /** Sets the mode the next ticks are counted for. */
    void setTimingMode(TimingMode mode);

    /** Starts the timer at the given clock time. */
    void start(long currentTime);

    /** Stops the timer. */
    void resume();

    /**
     * Adds the time since the last tick to the current timing mode.
     *
     * @return the time added
     */
    long tick(long currentTime);

    /** @return true while the timer runs. */
    boolean isRunning();

    long getTotalTime();

    long getTimeFor(TimingMode... modes);

    long getPeakTime();

    void updatePeak(long peakTime);

    /** Sets the time of the current timing mode (e.g. when restoring). */
    void addTime(long time);
}
