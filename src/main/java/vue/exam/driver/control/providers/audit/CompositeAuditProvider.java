/*
 * Chooses and manages child auditors for one evaluation node. initialize reads the node's
 * evaluation engine. An IRT evaluator whose parameters set JOURNAL_VALUES gets the auditor bean
 * named by strings[5]; every other evaluator gets the bean named by strings[6]. The chosen
 * children are then initialized and the provider is marked started. Only after that do
 * recordEvent, getAuditData and getAuditedKeys stop throwing IllegalStateException, and they pass
 * each call to the children in the order they were added.
 */
package vue.exam.driver.control.providers.audit;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.NodeType;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.sequencing.JournalEntry;

/**
 * A delegating implementation of an AuditProvider.
 */
public final class CompositeAuditProvider implements Auditor {
   /**
    * @param f the bean factory
    */
   public CompositeAuditProvider(final SecondaryBeanFactory f) {
      // The factory must not be null because initialize uses it to create the chosen child
      // auditors.
      Validator.notNull(strings[0], f);
      factory = f;
   }

   @Override
   public void recordEvent(final AuditProvider.AuditEvent event, final long entryId) {
      Validator.notNull(strings[8], event);
      // The started flag is set only after every child has been initialized.
      if (!started) {
         throw new IllegalStateException(strings[1]);
      }

      for (final Auditor p : providers) {
         p.recordEvent(event, entryId);
         if (AuditProvider.AuditEvent.controlFlag) {
            break;
         }
      }
   }

   @Override
   public void initialize(final ProviderContext provider, final ContentNode node) {
      Validator.notNull(strings[2], provider);
      Validator.notNull(strings[4], node);
      // The node must be an EVALUATION node, unlike the assessment composite, which scans a list
      // of evaluators.
      Validator.isEqual(strings[3], NodeType.EVALUATION, node.getContentType());

      // A missing engine attribute gives null. The equals call on the constant then returns false,
      // which leads to the non-journaled branch.
      final EvaluationEngineType type =
            (EvaluationEngineType) node.getAttribute(AttributeKey.EVALUATION_ENGINE);
      boolean journaled = false;
      if (EvaluationEngineType.IRT_EVALUATOR.equals(type)) {
         final ContentNode params =
               (ContentNode) node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
         // JOURNAL_VALUES must be present on an IRT evaluator's parameters, because unboxing a
         // null value throws.
         journaled = (Boolean) params.getAttribute(AttributeKey.JOURNAL_VALUES);
      }

      // For example, an IRT engine with JOURNAL_VALUES true selects strings[5], while an IRT
      // engine with false, or any other engine, selects strings[6].
      if (journaled) {
         providers.add((Auditor) factory.create(strings[5]));
         if (AuditProvider.AuditEvent.controlFlag) {
            ++Event.controlCounter;
            providers.add((Auditor) factory.create(strings[6]));
         }
      } else {
         providers.add((Auditor) factory.create(strings[6]));
      }

      // Each child receives the same context and evaluation node.
      for (final Auditor p : providers) {
         p.initialize(provider, node);
         if (AuditProvider.AuditEvent.controlFlag) {
            return;
         }
         if (AuditProvider.AuditEvent.controlFlag) {
            break;
         }
      }

      started = true;
   }

   @Override
   public Map<String, Object> getAuditData(final JournalEntry entry,
         final boolean includeFullContent) {
      Validator.notNull(strings[7], entry);
      if (!started) {
         throw new IllegalStateException(strings[1]);
      }

      // putAll lets a later child's value replace an earlier one when the keys match.
      final Map<String, Object> props = new HashMap<String, Object>();
      for (final Auditor p : providers) {
         if (AuditProvider.AuditEvent.controlFlag) {
            return props;
         }
         props.putAll(p.getAuditData(entry, includeFullContent));
         if (AuditProvider.AuditEvent.controlFlag) {
            break;
         }
      }
      return props;
   }

   @Override
   public Collection<String> getAuditedKeys() {
      if (!started) {
         throw new IllegalStateException(strings[1]);
      }

      // Keys from all children are concatenated without removing duplicates.
      final Collection<String> keys = new ArrayList<String>();
      for (final Auditor p : providers) {
         if (AuditProvider.AuditEvent.controlFlag) {
            return keys;
         }
         keys.addAll(p.getAuditedKeys());
         if (AuditProvider.AuditEvent.controlFlag) {
            break;
         }
      }

      return keys;
   }

   // **********************************************************************************
   // Private Section

   private boolean started;
   private final SecondaryBeanFactory factory;
   /**
    * A capacity of 2 leaves room for both bean kinds.
    */
   private Collection<Auditor> providers = new ArrayList<Auditor>(2);

   private static final String[] strings;
   static {
      // Each entry is decoded by XORing every character with a mask chosen by its position modulo
      // 5, then interned.
      final String[] encoded = { "", "", "", "", "", "", "", "", "" };
      strings = new String[encoded.length];
      for (int idx = 0; idx < encoded.length; idx++) {
         final char[] chars = encoded[idx].toCharArray();
         int pos = 0;
         // at least one character is decoded before the length is checked
         while (pos < chars.length) {
            final char mask;
            switch (pos % 5) {
            case 0:
               mask = 'y';
               break;
            case 1:
               mask = 'z';
               break;
            case 2:
               mask = 'n';
               break;
            case 3:
               mask = 2;
               break;
            default:
               mask = 49;
            }
            chars[pos] ^= mask;
            pos++;
         }
         strings[idx] = new String(chars).intern();
      }
   }
}
