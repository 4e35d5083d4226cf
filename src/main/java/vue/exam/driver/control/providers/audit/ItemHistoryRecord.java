/*
 * A timestamped record of named field values for one item in the item history. The fields are
 * keyed by the HistoryField enum.
 */
package vue.exam.driver.control.providers.audit;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Represents data related to a single item in the history.
 */
public final class ItemHistoryRecord {

   public Map<ItemHistoryAuditor.HistoryField, Object> getFields() {
      // The returned map is a read-only view, not a copy, so it reflects any fields set later.
      return Collections.unmodifiableMap(fields);
   }

   public long getTimestamp() {
      return timestamp;
   }

   // **********************************************************************************
   // Private Section

   /** @param timestamp the record timestamp */
   public ItemHistoryRecord(final long timestamp) {
      this.timestamp = timestamp;
   }

   /**
    * Setting a field that is already present replaces its value. EnumMap does not accept a null
    * key.
    */
   private void setField(final ItemHistoryAuditor.HistoryField k, final Object v) {
      fields.put(k, v);
   }

   /**
    * EnumMap keeps fields in HistoryField declaration order.
    */
   private final Map<ItemHistoryAuditor.HistoryField, Object> fields =
         new EnumMap<ItemHistoryAuditor.HistoryField, Object>(ItemHistoryAuditor.HistoryField.class);
   private final long timestamp;
}
