package vue.exam.driver.control.sequencing;

import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.timing.TimingMode;

/**
 * One step of the candidate journal: the action taken, the provider context it
 * was taken in and the time spent on it per timing mode.
 */
public interface JournalEntry
{
    SequencerAction getAction();

    ProviderContext getContext();

    ProviderContext getSection();

    String getSectionName();

    void setTimingMode(TimingMode mode);

    void start(long currentTime);

    void resume();

    long tick(long currentTime);

    boolean isRunning();

    long getTotalTime();

    long getTimeFor(TimingMode... modes);

    long getPeakTime();

    void updatePeak(long peakTime);

    void addTime(long time);
}
