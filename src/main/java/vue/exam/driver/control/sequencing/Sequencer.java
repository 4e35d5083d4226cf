package vue.exam.driver.control.sequencing;

import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.SequenceProvider;
import vue.exam.driver.control.providers.timing.TimingProvider;

public interface Sequencer
{
    void attachContext(ProviderContext context, SequenceProvider provider);
    void beginSequence(ReviewRequest journal, JournalEntry[] journalEntries);
    ActionRequest moveNext();
    ActionRequest movePrevious();
    ActionRequest peekNext();
    ActionRequest peekPrevious();
    boolean expectsNextAssessment();
    JournalEntry getCurrentEntry();
    Item getCurrentItem();
    ProviderContext getCurrentContext();
    ProviderContext getContext();
    ItemJournalStatus getSelection();
    EntryQuery getNavigator();
    ReviewEvent getReviewEntry();
    DeliveryRecorder getRecorder();
    ReviewRequest getJournal();
    IncrementalTextBuffer findSectionControl();
    TimingProvider getTimingProvider();
    boolean hasCurrentEntry();
    boolean isStarted();
    boolean isSectionComplete();
    boolean isSectionLocked();
    boolean isResumed();
    void jumpTo(int index);
    void finishItem();
    void setItemInputEnabled(boolean enabled);
    String getCurrentLabel();
}
