/*
 * Contract for a component that records audit events with a numeric counter, reports audit data
 * for a journal entry, is initialized from a provider context and content node, and names the keys
 * it reports.
 */
package vue.exam.driver.control.providers.audit;

import java.util.Collection;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.sequencing.JournalEntry;

public interface Auditor
{
    void recordEvent
        (AuditProvider.AuditEvent auditEvent,
         long idCounter);

    Map<String, Object> getAuditData
        (JournalEntry journalEntry, boolean suppressHiddenData);

    void initialize
        (ProviderContext providerContext, ContentNode evaluatorNode);

    Collection<String> getAuditedKeys();

}
