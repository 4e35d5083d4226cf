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
    private final boolean hasRestrictedTiming;

    private final LinkedList<Sequencer> sequencers = new LinkedList<Sequencer>();

    private Sequencer currentSequencer = null;

    private final PersistenceStore persistence;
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
    public void initProviders(ProviderContext context, SequenceProvider provider)
    {
        if (currentSequencer != null) {
            currentSequencer.initProviders(context, provider);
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
    public ActionRequest getState()
    {
        if (currentSequencer != null) {
            return currentSequencer.getState();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public boolean hasNextSection()
    {
        if (currentSequencer != null) {
            return currentSequencer.hasNextSection();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public JournalEntry getLastResult()
    {
        if (currentSequencer != null) {
            return currentSequencer.getLastResult();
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
    public ProviderContext getProvider()
    {
        if (currentSequencer != null) {
            return currentSequencer.getProvider();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public ProviderContext getSourceProvider()
    {
        if (currentSequencer != null) {
            return currentSequencer.getSourceProvider();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public ItemJournalStatus getTimer()
    {
        if (currentSequencer != null) {
            return currentSequencer.getTimer();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public EntryQuery getSequenceAction()
    {
        if (currentSequencer != null) {
            for (Sequencer seq : sequencers) {
                if (!seq.isStarted()) {
                    return seq.getSequenceAction();
                }
            }
            throw new IllegalStateException(MESSAGES[2]);
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public ReviewEvent getEligibility()
    {
        if (currentSequencer != null) {
            return currentSequencer.getEligibility();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public DeliveryRecorder getDriver()
    {
        return driver;
    }

    @Override
    public ReviewRequest getSequence()
    {
        if (currentSequencer != null) {
            return currentSequencer.getSequence();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public String getCurrentName()
    {
        if (currentSequencer != null) {
            return currentSequencer.getCurrentName();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public IncrementalTextBuffer getReport()
    {
        if (currentSequencer != null) {
            return currentSequencer.getReport();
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
    public boolean isComplete()
    {
        if (currentSequencer != null) {
            return currentSequencer.isComplete();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public boolean isActive()
    {
        return (currentSequencer != null) && currentSequencer.isActive();
    }

    @Override
    public boolean isEmpty()
    {
        return sequencers.isEmpty();
    }

    @Override
    public boolean isPaused()
    {
        if (currentSequencer != null) {
            return currentSequencer.isPaused();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public boolean isFinished()
    {
        if (currentSequencer != null) {
            return currentSequencer.isFinished();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public boolean isStarted()
    {
        return currentSequencer.isStarted();
    }

    @Override
    public void setPosition(int currentSectionNumber)
    {
        if (currentSequencer != null) {
            currentSequencer.setPosition(currentSectionNumber);
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public ActionRequest getCurrentState()
    {
        if (currentSequencer != null) {
            return currentSequencer.getCurrentState();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public ActionRequest getNextState()
    {
        if (currentSequencer != null) {
            return currentSequencer.getNextState();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public void pop()
    {
        if (currentSequencer != null) {
            if (sequencers.size() == 1) {
                throw new IllegalStateException(MESSAGES[0]);
            }
            currentSequencer.finish();
            sequencers.removeFirst();
            currentSequencer = sequencers.getFirst();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public boolean hasNested()
    {
        return sequencers.size() > 1;
    }

    @Override
    public void push()
    {
        currentSequencer =
            new SequencerImpl(eligibilityProvider,
                infoProvider.getSequenceInfo(),
                timingSource, itemProvider, persistence.getClock(), hasRestrictedTiming, driver);
        sequencers.addFirst(currentSequencer);
    }

    @Override
    public void finish()
    {
        if (currentSequencer != null) {
            currentSequencer.finish();
        } else {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    @Override
    public ActionRequest getResult()
    {
        if (currentSequencer != null) {
            return currentSequencer.getResult();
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
