package vue.exam.driver.control.sequencing;

import com.vue.util.Date;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.control.providers.ProviderContext;

/**
 * Queries over the journal entries of a sequence: the entries in order, the
 * item entries of a section and counts of them by state.
 */
public interface EntryQuery
{
    int countBlankEntries(ProviderContext section);

    int countCompleteEntries(ProviderContext section);

    int countCompletedForRequest(ReviewRequest request);

    int countVerifiedEntries(ProviderContext section);

    int countVerifiedForRequest(ReviewRequest request);

    Date getEndDate();

    JournalEntry[] getEntries();

    JournalEntry[] getEntriesFor(ProviderContext section);

    JournalEntry getEntry(int index);

    int indexOfEntry(JournalEntry entry);

    int countFlaggedEntries(ProviderContext section);

    int countIncompleteEntries(ProviderContext section);

    int countIncompleteForRequest(ReviewRequest request);

    int countPendingVerification(ProviderContext section);

    int countPendingForRequest(ReviewRequest request);

    int countEntries(ProviderContext section);

    ItemJournalEntry[] getItemEntries();

    ItemJournalEntry[] getItemEntriesFor(ProviderContext section);

    ItemJournalEntry findItem(String itemId);

    ItemJournalEntry[] getReviewEntries(ReviewRequest request);

    Date getStartDate();

    int countSeenEntries(ProviderContext section);

    int countUnseenEntries(ProviderContext section);

    int countUnseenForRequest(ReviewRequest request);

    void setEndDate(Date endDate);

    void addEntry(JournalEntry entry);

    void setStartDate(Date startDate);

    /**
     * @return the 1-based position of the section among the sections the
     * journal went through, 0 when no item of the section was journaled
     */
    default int getSectionIndex(ProviderContext section)
    {
        List<ProviderContext> sections = new ArrayList<ProviderContext>();
        for (ItemJournalEntry entry : getItemEntries()) {
            ProviderContext context = entry.getContext();
            if (context.equals(section) || context.isDescendantOf(section)) {
                return sections.size() + 1;
            }
            if (!sections.contains(context)) {
                sections.add(context);
            }
        }
        return 0;
    }

    /** @return the number of items journaled before the first item of the section. */
    default int getPrecedingItemCount(ProviderContext section)
    {
        int count = 0;
        for (ItemJournalEntry entry : getItemEntries()) {
            ProviderContext context = entry.getContext();
            if (context.equals(section) || context.isDescendantOf(section)) {
                break;
            }
            count++;
        }
        return count;
    }

    /** @return the position of the latest item within the section, 1 for the first. */
    default int getCurrentItemOffset(ProviderContext section)
    {
        return countEntries(section);
    }

    /**
     * @return the number of items of the section: the total of the latest
     * item's selection when known, else the number journaled so far
     */
    default int getTotalItemCount(ProviderContext section)
    {
        ItemJournalEntry[] entries = getItemEntriesFor(section);
        if (entries.length > 0) {
            ItemJournalStatus status = entries[entries.length - 1].getItemJournalStatus();
            if (status != null && !status.isTotalUnknown()) {
                return status.getTotal();
            }
        }
        return entries.length;
    }

    /** @return the number of items up to the end of the section. */
    default int getItemCount(ProviderContext section)
    {
        return getPrecedingItemCount(section) + getTotalItemCount(section);
    }
}
