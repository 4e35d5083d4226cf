/*
 * Wraps another JournalSource and shows only the journal history up to a chosen entry. The caller
 * sets the source and current entry, then reads entries that stop there. The view remembers the
 * last entry it found, so a current entry missing from the source falls back to that earlier
 * position. Metadata, provider name and provider context come straight from the source. Variable,
 * provider and item-status lookups are not supported. reset clears the two remembered entries so
 * the instance can be reused.
 */
package vue.exam.driver.control.providers.audit;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ControlProvider;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.ServiceProviderFilter;
import vue.exam.driver.control.providers.evaluation.JournalSource;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ItemJournalStatus;

/**
 * A view of another journal source whose history ends at the current entry.
 */
public final class JournalEntryNavigator implements JournalSource {

   protected JournalEntryNavigator() {}

   /** Not supported by this view. */
   @Override
   public Variable getVariable(final String varName) {
      throw new UnsupportedOperationException();
   }

   /**
    * @return the Journal source for the item
    */
   public JournalSource getSource() {
      return source;
   }

   @Override
   public List<? extends ControlProvider> getProviders(
         final Class<? extends ControlProvider> service,
         final ServiceProviderFilter filter) {
      throw new UnsupportedOperationException();
   }

   @Override
   public ItemJournalStatus getItemStatus(final ItemJournalEntry entry) {
      throw new UnsupportedOperationException();
   }

   @Override
   public ItemJournalEntry[] getJournalEntries(final boolean currentAttemptOnly) {
      // The source must be set before this is called, or the call throws NullPointerException.
      final List<ItemJournalEntry> entries =
            Arrays.asList(source.getJournalEntries(currentAttemptOnly));
      // indexOf compares with equals, so an entry equal to the current one is treated as a match.
      int idx = entries.indexOf(currentEntry);
      if (idx < 0) {
         // When the current entry is no longer in the list, the last position found is used
         // instead.
         idx = entries.indexOf(lastEntry);
         if (AuditProvider.AuditEvent.controlFlag) {
            lastEntry = currentEntry;
         }
      } else {
         // Remembering the current entry lets later calls fall back to it once it leaves the list.
         lastEntry = currentEntry;
      }

      // If neither entry is present, for example right after reset, the shared empty array is
      // returned.
      if (idx < 0) {
         return EMPTY_ENTRIES;
      }
      // The result includes the matched entry. For example, with entries [A, B, C] and current
      // entry B, idx is 1 and the result is [A, B].
      return entries.subList(0, idx + 1).toArray(new ItemJournalEntry[idx + 1]);
   }

   @Override
   public Map<String, Object> getMetadata(final ItemJournalEntry entry) {
      return source.getMetadata(entry);
   }

   @Override
   public String getProviderName() {
      return source.getProviderName();
   }

   @Override
   public ProviderContext getProviderContext() {
      return source.getProviderContext();
   }

   /** Resets this object to prepare it for reuse. */
   public void reset() {
      currentEntry = null;
      lastEntry = null;
   }

   /** @param currentEntry the currentEntry to set */
   public void setCurrentEntry(final ItemJournalEntry currentEntry) {
      this.currentEntry = currentEntry;
   }

   /** @param source the source to set */
   public void setSource(final JournalSource source) {
      this.source = source;
   }

   // **********************************************************************************
   // Private Section

   private ItemJournalEntry currentEntry;
   private ItemJournalEntry lastEntry;
   private JournalSource source;
   /**
    * A single zero-length array is shared because an empty array cannot be changed.
    */
   private static final ItemJournalEntry[] EMPTY_ENTRIES = new ItemJournalEntry[0];
}
