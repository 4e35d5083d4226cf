package vue.exam.driver.control.providers.evaluation;

import java.util.List;
import java.util.Map;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ControlProvider;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ServiceProviderFilter;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemJournalStatus;

/**
 * What an evaluation engine reads: the journal entries of the delivered items, their metadata and the
 * variables of the provider the engine belongs to.
 */
public interface JournalSource {

    /**
     * @param name Name of a variable, possibly qualified with sub-variable names
     * @return The variable
     * @throws IllegalArgumentException If there is no such variable
     */
    Variable getVariable(String name);

    /**
     * @param type The provider class looked for
     * @param filter Selects the providers returned
     * @return The providers of the class that the filter accepts
     */
    List<? extends ControlProvider> getProviders(Class<? extends ControlProvider> type, ServiceProviderFilter filter);

    /**
     * @param entry A journal entry
     * @return The selection status of the item of the entry
     */
    ItemJournalStatus getItemStatus(ItemJournalEntry entry);

    /**
     * @param includeOuter <code>true</code> for all entries of the provider's scope, <code>false</code> for the
     *            entries of the provider itself only
     * @return The journal entries, in delivery order
     */
    ItemJournalEntry[] getJournalEntries(boolean includeOuter);

    /**
     * @param entry A journal entry
     * @return The metadata of the item of the entry, by key
     */
    Map<String, Object> getMetadata(ItemJournalEntry entry);

    /** @return The name of the provider this source belongs to */
    String getProviderName();

    /** @return The provider context this source belongs to */
    ProviderContext getProviderContext();
}
