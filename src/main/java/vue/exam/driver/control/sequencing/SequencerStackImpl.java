/*
 * Keeps a LinkedList of sequencers with the newest at the front and forwards nearly every
 * Sequencer call to that front entry, throwing IllegalStateException when nothing has been pushed.
 * push builds a new SequencerImpl over the shared providers, persistence and recorder; pop drops
 * the front sequencer and returns to the one beneath, but refuses to remove the last one. Before
 * either move, stopTimers charges the running journal entries of the sequence being left to its
 * timing provider and stops them. getJournal does not simply forward: it returns the journal of
 * the topmost sequencer that is not resumed. A navigation set here takes precedence over the
 * current sequencer's own until it is set back to null.
 */
package vue.exam.driver.control.sequencing;

import java.util.LinkedList;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.DeliveryConstants;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.ItemRestorer;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.SequenceProvider;
import vue.exam.driver.control.providers.eligibility.ContentMask;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.info.ExamInfo;

/**
 * A concrete sequencer stack.
 */
public final class SequencerStackImpl implements SequencerStack
{
    private final ContentMask eligibilityProvider;
    private final ExamInfo infoProvider;
    private final ItemRestorer itemProvider;
    private final TimingSource timingSource;
    /**
     * Computed once from the delivery constants: true only when timing is neither disabled nor
     * overridden, and handed to every SequencerImpl that push creates.
     */
    private final boolean hasRestrictedTiming;

    /**
     * The front element is the top of the stack; once anything is pushed, currentSequencer is
     * always sequencers.getFirst(), and before that it is null.
     */
    private final LinkedList<Sequencer> sequencers = new LinkedList<Sequencer>();

    private Sequencer currentSequencer = null;

    /**
     * When non-null this is returned by getNavigation instead of the current sequencer's
     * navigation.
     */
    private Navigation navigation = null;

    private final PersistenceStore persistence;
    /**
     * Returned by getDeliveryRecorder directly, so that call works even before any push.
     */
    private final DeliveryRecorder driver;

    /** Rotating key of the encoded message table. */
    private static final int[] KEY = { 91, 51, 91, 15, 65 };

    private static final String[] MESSAGES = {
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
     * deliveryConstants is read only here, to derive hasRestrictedTiming; the other collaborators
     * are kept for each SequencerImpl built by push.
     */
    public SequencerStackImpl(
        ContentMask eligibilityProvider,
        ExamInfo infoProvider, ItemRestorer itemProvider,
        TimingSource timingSource,
        PersistenceStore persistence,
        DeliveryConstants deliveryConstants,
        DeliveryRecorder driver
    )
    {
        this.eligibilityProvider = eligibilityProvider;
        this.infoProvider = infoProvider;
        this.persistence = persistence;
        this.timingSource = timingSource;
        this.itemProvider = itemProvider;
        this.driver = driver;
        hasRestrictedTiming = (!deliveryConstants.isTimingDisabled() && !deliveryConstants.isTimingOverridden());
    }

    @Override
    public void attachContext(ProviderContext context, SequenceProvider provider)
    {
        // Every forwarding method uses this guard, so a stack that has never been pushed rejects
        // the call instead of failing on a null sequencer.
        if (currentSequencer != null) {
            currentSequencer.attachContext(context, provider);
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public void initSequence(ReviewRequest seqReq, JournalEntry[] sectionStates)
    {
        if (currentSequencer != null) {
            currentSequencer.initSequence(seqReq, sectionStates);
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public ActionRequest moveNext()
    {
        if (currentSequencer != null) {
            return currentSequencer.moveNext();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public boolean expectsNextAssessment()
    {
        if (currentSequencer != null) {
            return currentSequencer.expectsNextAssessment();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public JournalEntry getCurrentEntry()
    {
        if (currentSequencer != null) {
            return currentSequencer.getCurrentEntry();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public Item getCurrentItem()
    {
        if (currentSequencer != null) {
            return currentSequencer.getCurrentItem();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public ProviderContext getCurrentContext()
    {
        if (currentSequencer != null) {
            return currentSequencer.getCurrentContext();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public ProviderContext getContext()
    {
        if (currentSequencer != null) {
            return currentSequencer.getContext();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public ItemJournalStatus getSelection()
    {
        if (currentSequencer != null) {
            return currentSequencer.getSelection();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public EntryQuery getJournal()
    {
        if (currentSequencer != null) {
            // Walks from the top down and skips resumed sequencers, e.g. with a resumed sequencer
            // on top of one that is not, the lower one's journal is returned; if every sequencer
            // is resumed the call throws.
            for (Sequencer seq : sequencers) {
                if (!seq.isResumed()) {
                    return seq.getJournal();
                }
            }
            throw new IllegalStateException(MESSAGES[2]);
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public ReviewEvent getReviewEntry()
    {
        if (currentSequencer != null) {
            return currentSequencer.getReviewEntry();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public DeliveryRecorder getDeliveryRecorder()
    {
        return driver;
    }

    @Override
    public ReviewRequest getReviewRequest()
    {
        if (currentSequencer != null) {
            return currentSequencer.getReviewRequest();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public String getCurrentLabel()
    {
        if (currentSequencer != null) {
            return currentSequencer.getCurrentLabel();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public IncrementalTextBuffer getTextBuffer()
    {
        if (currentSequencer != null) {
            return currentSequencer.getTextBuffer();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public TimingProvider getTimingProvider()
    {
        if (currentSequencer != null) {
            return currentSequencer.getTimingProvider();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public boolean isSectionComplete()
    {
        if (currentSequencer != null) {
            return currentSequencer.isSectionComplete();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public boolean hasCurrentEntry()
    {
        // Unlike most methods here, this and isStarted answer false on an empty stack instead of
        // throwing, so they can be called before the first push.
        return (currentSequencer != null) && currentSequencer.hasCurrentEntry();
    }

    @Override
    public boolean isEmpty()
    {
        return sequencers.isEmpty();
    }

    @Override
    public boolean isSectionLocked()
    {
        if (currentSequencer != null) {
            return currentSequencer.isSectionLocked();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public boolean isResumed()
    {
        if (currentSequencer != null) {
            return currentSequencer.isResumed();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public boolean isStarted()
    {
        return currentSequencer != null && currentSequencer.isStarted();
    }

    @Override
    public void jumpTo(int currentSectionNumber)
    {
        if (currentSequencer != null) {
            currentSequencer.jumpTo(currentSectionNumber);
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public ActionRequest peekNext()
    {
        if (currentSequencer != null) {
            return currentSequencer.peekNext();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public Navigation getNavigation()
    {
        if (currentSequencer != null) {
            // The override is consulted only after the empty-stack check, so even a set navigation
            // is not returned before a push.
            return navigation != null ? navigation : currentSequencer.getNavigation();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public void setNavigation(Navigation navigation)
    {
        this.navigation = navigation;
    }

    @Override
    public ActionRequest peekPrevious()
    {
        if (currentSequencer != null) {
            return currentSequencer.peekPrevious();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public void pop()
    {
        if (currentSequencer != null) {
            // The bottom sequencer is never popped; callers can check hasNested first to avoid
            // this exception.
            if (sequencers.size() == 1) {
                throw new IllegalStateException(MESSAGES[0]);
            }
            // Timers are stopped while currentSequencer still points at the sequence being left,
            // then its item is finished, and only after that does the stack move down to the next
            // sequencer.
            stopTimers();
            currentSequencer.finishItem();
            sequencers.removeFirst();
            currentSequencer = sequencers.getFirst();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public boolean hasNested()
    {
        // True only while something sits above the bottom sequencer, which is exactly when pop
        // will succeed.
        return sequencers.size() > 1;
    }

    @Override
    public void push()
    {
        // Stopping first charges the outgoing sequence's running timers before currentSequencer is
        // replaced; on the very first push there is nothing to stop.
        stopTimers();
        currentSequencer =
            new SequencerImpl(eligibilityProvider,
                infoProvider.getSequenceInfo(),
                timingSource, itemProvider, persistence, hasRestrictedTiming, driver);
        // Adding at the front makes the new sequencer the top, matching currentSequencer.
        sequencers.addFirst(currentSequencer);
    }

    /**
     * Stops the timers still running in the current sequence when a sequence is pushed over it or it is popped, as
     * a move stops the timer of the step it leaves (the end of a review sequence is reached without such a move):
     * their time so far counts against the limits of the sequence's contexts, and no more of it.
     */
    private void stopTimers()
    {
        // A sequence that has not started is skipped, so its journal is not read; in a started one
        // only entries still running are touched.
        if (currentSequencer != null && currentSequencer.isStarted()) {
            for (JournalEntry entry : currentSequencer.getJournal().getEntries()) {
                if (entry.isRunning()) {
                    // tick returns the time since the entry's last tick, which is recorded with
                    // the timing provider before resume stops the entry; e.g. last tick at 5000
                    // and a clock reading of 5600 records 600.
                    currentSequencer.getTimingProvider().record(entry.tick(persistence.getClock().getTime()));
                    entry.resume();
                }
            }
        }
    }

    @Override
    public void finishItem()
    {
        if (currentSequencer != null) {
            currentSequencer.finishItem();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public ActionRequest movePrevious()
    {
        if (currentSequencer != null) {
            return currentSequencer.movePrevious();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public void setItemInputEnabled(boolean enabled)
    {
        if (currentSequencer != null) {
            currentSequencer.setItemInputEnabled(enabled);
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

}
