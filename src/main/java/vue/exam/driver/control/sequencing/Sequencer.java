package vue.exam.driver.control.sequencing;

import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.SequenceProvider;
import vue.exam.driver.control.providers.timing.TimingProvider;

/**
 * Walks the candidate through a sequence: asks the sequence provider for the
 * next step, journals every step and loads the item of a step that shows one.
 * Steps already journaled are walked again when moving back or jumping.
 */
public interface Sequencer
{
    /**
     * Starts a new sequence driven by a provider.
     *
     * @throws IllegalStateException when the sequencer was started already
     */
    void attachContext(ProviderContext context, SequenceProvider provider);

    /**
     * Starts a sequence over journal entries already known (a review).
     *
     * @throws IllegalStateException when the sequencer was started already
     */
    void initSequence(ReviewRequest request, JournalEntry[] entries);

    /**
     * Moves to the next step, asking the provider for it past the journaled
     * steps.
     *
     * @throws java.util.NoSuchElementException past the end of the sequence
     */
    ActionRequest moveNext();

    /**
     * Moves back to the previous journaled step.
     *
     * @throws java.util.NoSuchElementException before the first step
     */
    ActionRequest movePrevious();

    /** @return the next step, without moving. */
    ActionRequest peekNext();

    /** @return the previous step, without moving. */
    ActionRequest peekPrevious();

    /** @return the navigation in progress (none set: the move to the next step). */
    Navigation getNavigation();

    /** Moves to the journaled step at the index. */
    void jumpTo(int index);

    boolean isStarted();

    /** @return true for a sequence started over known entries (a review). */
    boolean isResumed();

    boolean hasCurrentEntry();

    JournalEntry getCurrentEntry();

    /** @return the item of the current step, null when it shows none. */
    Item getCurrentItem();

    /** Finishes (disposes) the current item. */
    void finishItem();

    void setItemInputEnabled(boolean enabled);

    /** @return the provider context of the current step. */
    ProviderContext getCurrentContext();

    /** @return the context of the sequence (of a review), else of the current step. */
    ProviderContext getContext();

    /** @return the position of the current item in its selection, null outside items. */
    ItemJournalStatus getSelection();

    /** @return the journal of the sequence. */
    EntryQuery getJournal();

    /** @return the review request of a review, null otherwise. */
    ReviewRequest getReviewRequest();

    /** @return the first review step from the current step on, null when none. */
    ReviewEvent getReviewEntry();

    /** @return the label of the current review, null when none. */
    String getCurrentLabel();

    DeliveryRecorder getDeliveryRecorder();

    /** @return the scratch pad text of the current section or its nearest parent, null when none. */
    IncrementalTextBuffer getTextBuffer();

    TimingProvider getTimingProvider();

    /** @return true when the current section expects another assessment after it. */
    boolean expectsNextAssessment();

    boolean isSectionComplete();

    boolean isSectionLocked();
}
