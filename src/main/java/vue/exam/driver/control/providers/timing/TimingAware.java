package vue.exam.driver.control.providers.timing;

import vue.exam.driver.TimeRemainingListener;

/**
 * The exam-wide timing settings of a delivery and the listeners told when the time runs out.
 */
public interface TimingAware {

    void addTimeRemainingListener(TimeRemainingListener listener);

    void removeTimeRemainingListener(TimeRemainingListener listener);

    /**
     * @return the time extension granted to the candidate, in milliseconds
     */
    long getInitialTime();

    /**
     * @return the assessment duration override, in milliseconds
     */
    long getStartTime();

    /**
     * @return the exam time remaining, in milliseconds
     */
    long getRemainingTime();

    void setRemainingTime(long remainingTime);

    /**
     * @return the factor applied to the exam's durations
     */
    double getRatio();
}
