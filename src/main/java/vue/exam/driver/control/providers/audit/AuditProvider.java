package vue.exam.driver.control.providers.audit;

import java.util.Collection;
import java.util.Map;

import vue.exam.driver.control.providers.ControlProvider;
import vue.exam.driver.control.sequencing.JournalEntry;

/**
 * Records what happens to the items of a context (entry, exit) and gives the recorded data of a
 * journal entry for the result file.
 *
 * @see DefaultAuditProvider
 */
public interface AuditProvider extends ControlProvider
{
    /** The events an audit provider records. */
    enum AuditEvent
    {
        /** The candidate entered an item. */
        ITEM_ENTRY,
        /** The candidate left an item. */
        ITEM_EXIT;

        /** Read by the obfuscated loops; stays false. */
        public static boolean controlFlag;
    }

    /**
     * @param event the event
     * @param entryId the id of the journal entry of the item
     */
    void recordEvent(AuditEvent event, long entryId);

    /**
     * @param entry a journal entry
     * @param suppressHiddenData true to leave out data not shown to the candidate
     * @return the recorded data of the entry by key
     */
    Map<String, Object> getAuditData(JournalEntry entry, boolean suppressHiddenData);

    /**
     * @return the keys of the data the provider records
     */
    Collection<String> getAuditedKeys();
}
