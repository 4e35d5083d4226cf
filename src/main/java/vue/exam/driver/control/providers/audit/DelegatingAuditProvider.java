/*
 * Passes every audit call up to the AuditProvider of the parent provider context. initialize
 * records only the parent of the context it is given. If that parent is null, recording does
 * nothing and queries return empty collections.
 */
package vue.exam.driver.control.providers.audit;

import com.vue.util.Validator;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.sequencing.JournalEntry;

/**
 * An auditor that delegates calls to the AuditProvider of the parent provider context.
 */
public final class DelegatingAuditProvider implements Auditor {

   @Override
   public void recordEvent(final AuditProvider.AuditEvent event, final long entryId) {
      // The null check on the event runs before the initialized check, so a null event fails even
      // before initialize.
      Validator.notNull(strings[2], event);
      if (!initialized) {
         throw new IllegalStateException(strings[3]);
      }
      // A null parent, as in a context with no parent, makes recording a silent no-op.
      if (provider != null) {
         // The parent's AuditProvider is looked up on every call rather than cached, so the
         // current registration is used.
         provider.getProvider(AuditProvider.class).recordEvent(event, entryId);
      }
   }

   @Override
   public void initialize(final ProviderContext provider, final ContentNode node) {
      Validator.notNull(strings[0], provider);
      Validator.notNull(strings[1], node);
      // The parameter shadows the field. Only the parent is kept, and the node is validated but
      // not stored.
      this.provider = provider.getParent();
      initialized = true;
   }

   @Override
   public Map<String, Object> getAuditData(final JournalEntry entry,
         final boolean includeFullContent) {
      Validator.notNull(strings[4], entry);
      if (!initialized) {
         throw new IllegalStateException(strings[3]);
      }
      // A missing parent gives an immutable empty map, so callers need not check for null.
      if (provider == null) {
         return Collections.emptyMap();
      }
      return provider.getProvider(AuditProvider.class)
            .getAuditData(entry, includeFullContent);
   }

   @Override
   public Collection<String> getAuditedKeys() {
      // There is no initialized check here. Before initialize, the field is null and an empty list
      // is returned.
      if (provider == null) {
         return Collections.emptyList();
      }
      return provider.getProvider(AuditProvider.class).getAuditedKeys();
   }

   // **********************************************************************************
   // Private Section

   private boolean initialized;
   private ProviderContext provider;

   private static final String[] strings;
   static {
      final String[] encoded = { "", "", "", "", "" };
      strings = new String[encoded.length];
      for (int idx = 0; idx < encoded.length; idx++) {
         final char[] chars = encoded[idx].toCharArray();
         int pos = 0;
         // at least one character is decoded before the length is checked
         while (pos < chars.length) {
            final char mask;
            switch (pos % 5) {
            case 0:
               mask = 71;
               break;
            case 1:
               mask = 107;
               break;
            case 2:
               mask = 32;
               break;
            case 3:
               mask = 117;
               break;
            default:
               mask = 117;
            }
            chars[pos] ^= mask;
            pos++;
         }
         strings[idx] = new String(chars).intern();
      }
   }
}
