package vue.exam.driver.control.sequencing;

import com.vue.util.Date;

import vue.exam.driver.control.providers.ProviderContext;

/**
 * Queries over the journal entries of a sequence.
 */
public interface EntryQuery
{
    int countBlankEntries(ProviderContext p_iProvider);
    int countCompleteEntries(ProviderContext p_iProvider);
    int countCompletedForRequest(ReviewRequest p_iRequest);
    int countVerifiedEntries(ProviderContext p_iProvider);
    int countVerifiedForRequest(ReviewRequest p_iRequest);
    Date getEndDate();
    JournalEntry[] getEntries();
    JournalEntry[] getEntriesFor(ProviderContext p_iProvider);
    JournalEntry getEntry(int p_iIndex);
    int indexOfEntry(JournalEntry p_iEntry);
    int countFlaggedEntries(ProviderContext p_iProvider);
    int countIncompleteEntries(ProviderContext p_iProvider);
    int countIncompleteForRequest(ReviewRequest p_iRequest);
    int countPendingVerification(ProviderContext p_iProvider);
    int countPendingForRequest(ReviewRequest p_iRequest);
    int countEntries(ProviderContext p_iProvider);
    ItemJournalEntry[] getItemEntries();
    ItemJournalEntry[] getItemEntriesFor(ProviderContext p_iProvider);
    ItemJournalEntry findItem(String p_sItemId);
    ItemJournalEntry[] getReviewEntries(ReviewRequest p_iRequest);
    Date getStartDate();
    int countSeenEntries(ProviderContext p_iProvider);
    int countUnseenEntries(ProviderContext p_iProvider);
    int countUnseenForRequest(ReviewRequest p_iRequest);
    void setEndDate(Date p_iEndDate);
    void addEntry(JournalEntry p_iEntry);
    void setStartDate(Date p_iStartDate);
}
