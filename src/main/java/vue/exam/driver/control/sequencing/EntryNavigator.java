/*
 * Forwards every journal query and both date setters to the wrapped store, and refuses to add
 * entries. Nothing is cached, so each call reflects the store's contents at that moment. The
 * default methods inherited from EntryQuery, such as getSectionIndex and getItemCount, are not
 * overridden. They therefore run on this view and reach the store through its forwarding methods,
 * so any change to the store's answers changes theirs too.
 */
package vue.exam.driver.control.sequencing;

import com.vue.util.Validator;
import com.vue.util.Date;

import vue.exam.driver.control.providers.ProviderContext;

/**
 * The view of a sequencer's journal handed out to the rest of the driver: all
 * queries go to the journal; adding entries is left to the sequencer.
 */
final class EntryNavigator implements EntryQuery
{
    /**
     * The only state. Every overridden method except addEntry hands its call and arguments to it
     * unchanged.
     */
    private final EntryQuery store;

    EntryNavigator(EntryQuery store)
    {
        // A null store is rejected here, so the forwarding methods need no null check of their
        // own.
        Validator.notNull("store", store);
        this.store = store;
    }

    @Override
    public int countBlankEntries(ProviderContext section)
    {
        return store.countBlankEntries(section);
    }

    @Override
    public int countCompleteEntries(ProviderContext section)
    {
        return store.countCompleteEntries(section);
    }

    @Override
    public int countCompletedForRequest(ReviewRequest request)
    {
        return store.countCompletedForRequest(request);
    }

    @Override
    public int countVerifiedEntries(ProviderContext section)
    {
        return store.countVerifiedEntries(section);
    }

    @Override
    public int countVerifiedForRequest(ReviewRequest request)
    {
        return store.countVerifiedForRequest(request);
    }

    @Override
    public Date getEndDate()
    {
        return store.getEndDate();
    }

    /**
     * The array comes straight from the store. This view neither copies nor filters it, so
     * whatever the store allows callers to do with the array still applies.
     */
    @Override
    public JournalEntry[] getEntries()
    {
        return store.getEntries();
    }

    @Override
    public JournalEntry[] getEntriesFor(ProviderContext section)
    {
        return store.getEntriesFor(section);
    }

    @Override
    public JournalEntry getEntry(int index)
    {
        return store.getEntry(index);
    }

    @Override
    public int indexOfEntry(JournalEntry entry)
    {
        return store.indexOfEntry(entry);
    }

    @Override
    public int countFlaggedEntries(ProviderContext section)
    {
        return store.countFlaggedEntries(section);
    }

    @Override
    public int countIncompleteEntries(ProviderContext section)
    {
        return store.countIncompleteEntries(section);
    }

    @Override
    public int countIncompleteForRequest(ReviewRequest request)
    {
        return store.countIncompleteForRequest(request);
    }

    @Override
    public int countPendingVerification(ProviderContext section)
    {
        return store.countPendingVerification(section);
    }

    @Override
    public int countPendingForRequest(ReviewRequest request)
    {
        return store.countPendingForRequest(request);
    }

    @Override
    public int countEntries(ProviderContext section)
    {
        return store.countEntries(section);
    }

    @Override
    public ItemJournalEntry[] getItemEntries()
    {
        return store.getItemEntries();
    }

    @Override
    public ItemJournalEntry[] getItemEntriesFor(ProviderContext section)
    {
        return store.getItemEntriesFor(section);
    }

    /**
     * An unknown id gets whatever the store returns for it, because no lookup happens here.
     */
    @Override
    public ItemJournalEntry findItem(String itemId)
    {
        return store.findItem(itemId);
    }

    @Override
    public ItemJournalEntry[] getReviewEntries(ReviewRequest request)
    {
        return store.getReviewEntries(request);
    }

    @Override
    public Date getStartDate()
    {
        return store.getStartDate();
    }

    @Override
    public int countSeenEntries(ProviderContext section)
    {
        return store.countSeenEntries(section);
    }

    @Override
    public int countUnseenEntries(ProviderContext section)
    {
        return store.countUnseenEntries(section);
    }

    @Override
    public int countUnseenForRequest(ReviewRequest request)
    {
        return store.countUnseenForRequest(request);
    }

    /**
     * Setting a date is forwarded, so a holder of this view can move the journal's end date even
     * though it cannot add entries.
     */
    @Override
    public void setEndDate(Date endDate)
    {
        store.setEndDate(endDate);
    }

    /**
     * Always throws, whatever the argument. Entries can only be added through the store itself.
     */
    @Override
    public void addEntry(JournalEntry entry)
    {
        throw new UnsupportedOperationException("Only the sequencer adds journal entries");
    }

    /**
     * Forwarded like setEndDate, so the start date stays writable through this view.
     */
    @Override
    public void setStartDate(Date startDate)
    {
        store.setStartDate(startDate);
    }
}
