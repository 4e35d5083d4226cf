/*
 * Accumulates elapsed clock time for a section, split across four timing modes that the
 * constructor seeds at zero. start sets a baseline tick and marks the timer running; each tick
 * while running adds the gap since the previous tick to the currently selected mode and moves the
 * baseline forward, and resume clears the running flag. setTimingMode accepts only modes already
 * in the map, so time always lands on one of the seeded keys. getTotalTime and getTimeFor sum the
 * stored per-mode values, while the peak is kept apart as the largest value passed to updatePeak.
 * Most methods synchronize on the instance so ticks, mode switches and reads do not interleave.
 */
package vue.exam.driver.control.sequencing;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import vue.exam.driver.control.providers.timing.TimingMode;

/**
 * Tracks the active time per timing mode of a section.
 */
public abstract class AbstractSectionTimer implements JournalEntry
{
    /**
     * Mode that tick and addTime write into; it starts as SECTION_TIMING and can only be switched
     * to a key already in timeByMode.
     */
    private TimingMode timingMode;
    // timing mode, active time
    private final Map<TimingMode, Long> timeByMode = new HashMap<TimingMode, Long>();

    /** Last recorded timer time */
    private long lastTick;

    /** The highest peak time recorded. */
    private long peakTime;

    /**
     * True between start and resume; tick adds time only while it is set.
     */
    private boolean running;

    /** Rotating key of the encoded message table. */
    private static final int[] KEY = { 73, 35, 46, 74, 16 };

    private static final String[] MESSAGES = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode("")
    };

    // Each character of an encoded message is XORed with the rotating key.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int position = 0;
        while (position < chars.length) {
            chars[position] ^= KEY[position % KEY.length];
            position++;
        }
        return new String(chars).intern();
    }

    /**
     * Seeding all four modes with zero means tick's lookup of the current mode never unboxes a
     * null, and these four are exactly the modes setTimingMode and getTimeFor accept.
     */
    protected AbstractSectionTimer(long currentTime)
    {
        lastTick = currentTime;
        timingMode = TimingMode.SECTION_TIMING;
        timeByMode.put(TimingMode.SECTION_TIMING, 0L);
        timeByMode.put(TimingMode.PRE_SCORE_REVIEW_TIMING, 0L);
        timeByMode.put(TimingMode.POST_SCORE_REVIEW_TIMING, 0L);
        timeByMode.put(TimingMode.COMMENT_REVIEW_TIMING, 0L);
    }

    @Override
    public synchronized void setTimingMode(TimingMode mode)
    {
        // An unseeded mode is rejected and the current mode stays unchanged.
        if (timeByMode.containsKey(mode)) {
            timingMode = mode;
        } else {
            throw new IllegalStateException(MESSAGES[4] + mode);
        }
    }

    @Override
    public synchronized void resume()
    {
        // Calling this on a timer that is not running throws, so each call must follow a start.
        if (running) {
            running = false;
        } else {
            throw new IllegalArgumentException(MESSAGES[11]);
        }
    }

    @Override
    public synchronized void start(long currentTime)
    {
        // A negative time is rejected before the running state is checked; starting an already
        // running timer also throws.
        if (currentTime >= 0) {
            if (!running) {
                // Re-basing lastTick here keeps the time spent while stopped from being counted by
                // the next tick.
                lastTick = currentTime;
                running = true;
            } else {
                throw new IllegalArgumentException(MESSAGES[2]);
            }
        } else {
            throw new IllegalArgumentException(MESSAGES[1] + currentTime + MESSAGES[0] + Thread.currentThread().getName());
        }
    }

    @Override
    public synchronized long getTotalTime()
    {
        long retVal = 0;
        Collection<Long> times = timeByMode.values();
        // Review modes are included, e.g. section 300 plus pre-score review 40 gives 340.
        for (Long time : times) {
            retVal += time;
        }
        return retVal;
    }

    @Override
    public synchronized long getTimeFor(TimingMode... modes)
    {
        long retVal = 0;
        // Any mode that was never seeded throws instead of counting as zero; with no modes passed
        // the result is 0.
        for (TimingMode mode : modes) {
            Long time = timeByMode.get(mode);
            if (time != null) {
                retVal += time;
            } else {
                throw new IllegalStateException(MESSAGES[5] + mode);
            }
        }
        return retVal;
    }

    @Override
    public long getPeakTime()
    {
        return peakTime;
    }

    @Override
    public String getSectionName()
    {
        return getContext() == null ? null : getContext().getName();
    }

    @Override
    public synchronized boolean isRunning()
    {
        return running;
    }

    @Override
    public void updatePeak(long peakTime)
    {
        if (peakTime >= 0) {
            // The peak only grows: with a stored 90, passing 60 keeps 90 and passing 120 stores
            // 120.
            this.peakTime = Math.max(this.peakTime, peakTime);
        } else {
            throw new IllegalArgumentException(MESSAGES[3] + peakTime + MESSAGES[0] + Thread.currentThread().getName());
        }
    }

    @Override
    public synchronized void addTime(long time)
    {
        if (time >= 0) {
            // Stores the value as the current mode's time, replacing whatever tick had accumulated
            // for that mode.
            timeByMode.put(timingMode, time);
        } else {
            throw new IllegalArgumentException(MESSAGES[12] + time + MESSAGES[0] + Thread.currentThread().getName());
        }
    }

    @Override
    public synchronized long tick(long currentTime)
    {
        long retVal = 0;

        if (currentTime >= 0) {
            if (running) {
                // Example: lastTick 1000 and currentTime 1250 give 250, which is added to the
                // current mode, and lastTick becomes 1250. When the timer is not running the
                // result stays 0 and lastTick is left alone.
                retVal = currentTime - lastTick;

                // A clock that went backwards throws without touching lastTick or the stored
                // times.
                if (retVal >= 0) {
                    lastTick = currentTime;
                    Long timingModeTime = timeByMode.get(timingMode);
                    timeByMode.put(timingMode, timingModeTime + retVal);
                } else {
                    throw new IllegalStateException(MESSAGES[7] + currentTime
                        + MESSAGES[8] + lastTick + MESSAGES[6] + retVal
                        + MESSAGES[9] + Thread.currentThread().getName());
                }
            }
        } else {
            throw new IllegalArgumentException(MESSAGES[10] + currentTime + MESSAGES[0] + Thread.currentThread().getName());
        }

        return retVal;
    }
}
