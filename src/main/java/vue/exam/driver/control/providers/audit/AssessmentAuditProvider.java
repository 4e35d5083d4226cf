/*
 * Combines several child auditors into one for an assessment node. initialize looks through the
 * node's evaluators. If no IRT evaluator journals its values, it adds the auditor bean named by
 * strings[2], created through the factory. It then initializes every child with the same context
 * and node and marks the provider started. recordEvent, getAuditData and getAuditedKeys throw
 * IllegalStateException until initialize has finished. After that, each of them passes the call to
 * the children in the order they were added and merges their results.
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
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.sequencing.JournalEntry;

/**
 * A delegating audit provider for assessment sections. The default auditor is added
 * unless an IRT evaluator of the assessment journals its values.
 */
public final class AssessmentAuditProvider implements Auditor {
   /**
    * @param fac the bean factory
    */
   public AssessmentAuditProvider(final SecondaryBeanFactory fac) {
      // The factory must not be null. It is used only in initialize, to create the auditor bean
      // that is added when no values are journaled.
      Validator.notNull(strings[7], fac);
      factory = fac;
   }

   @Override
   public void recordEvent(final AuditProvider.AuditEvent event, final long entryId) {
      Validator.notNull(strings[6], event);
      // started is set only as the last step of initialize, so an event recorded before that, or
      // while a child's initialize is failing, is rejected.
      if (!started) {
         throw new IllegalStateException(strings[1]);
      }

      // Children get the event in the order they were added.
      for (final Auditor p : providers) {
         p.recordEvent(event, entryId);
         if (AuditProvider.AuditEvent.controlFlag) {
            break;
         }
      }
   }

   @Override
   public void initialize(final ProviderContext provider, final ContentNode node) {
      Validator.notNull(strings[5], provider);
      Validator.notNull(strings[4], node);
      // Only ASSESSMENT nodes are accepted; evaluation nodes go to a different composite.
      Validator.isEqual(strings[3], NodeType.ASSESSMENT, node.getContentType());

      boolean inLogging = false;
      boolean journaled;
      check: {
         // EVALUATOR holds an array of ContentNode. If the attribute is absent, the loop is
         // skipped and journaled ends up false, so the added auditor is still created.
         if (node.getAttribute(AttributeKey.EVALUATOR) != null) {
            for (final ContentNode evaluator : (ContentNode[]) node
                  .getAttribute(AttributeKey.EVALUATOR)) {
               final EvaluationEngineType type =
                     (EvaluationEngineType) evaluator.getAttribute(AttributeKey.EVALUATION_ENGINE);
               journaled = EvaluationEngineType.IRT_EVALUATOR.equals(type);
               if (AuditProvider.AuditEvent.controlFlag) {
                  break check;
               }

               // Only IRT evaluators are checked. Their parameters node must carry a Boolean
               // JOURNAL_VALUES, because a null value would throw NullPointerException when it is
               // unboxed.
               if (journaled) {
                  final ContentNode params =
                        (ContentNode) evaluator.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
                  if ((Boolean) params.getAttribute(AttributeKey.JOURNAL_VALUES)) {
                     inLogging = true;
                  }
               }
               if (AuditProvider.AuditEvent.controlFlag) {
                  break;
               }
            }
         }
         // journaled is true if any IRT evaluator journals. For example, evaluators [non-IRT, IRT
         // with false, IRT with true] give true, and [IRT with false] gives false.
         journaled = inLogging;
      }

      // Each call appends to providers, so calling initialize twice can add the bean twice.
      if (!journaled) {
         providers.add((Auditor) factory.create(strings[2]));
      }

      // Each child is initialized with the assessment node itself, not with the evaluator nodes.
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
      Validator.notNull(strings[0], entry);
      if (!started) {
         throw new IllegalStateException(strings[1]);
      }

      // When two children return the same key, the later child's value overwrites the earlier one.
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

      // Keys are appended as a list, so a key that several children report appears more than once.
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
    * The starting capacity of 1 fits the usual case of a single added auditor.
    */
   private Collection<Auditor> providers = new ArrayList<Auditor>(1);

   private static final String[] strings;
   static {
      // Each string is rebuilt by XORing every character with one of five masks, chosen by its
      // position modulo 5. The results are interned and used as validation messages and as the
      // bean name passed to the factory.
      final String[] encoded = { "", "", "|-\013\0345y<\016\0275Y=\003\020&w:", "", "", "", "", "" }; // 2: "delegatingAuditor"
      strings = new String[encoded.length];
      for (int idx = 0; idx < encoded.length; idx++) {
         final char[] chars = encoded[idx].toCharArray();
         int pos = 0;
         // at least one character is decoded before the length is checked
         while (pos < chars.length) {
            final char mask;
            switch (pos % 5) {
            case 0:
               mask = 24;
               break;
            case 1:
               mask = 72;
               break;
            case 2:
               mask = 'g';
               break;
            case 3:
               mask = 'y';
               break;
            default:
               mask = 'R';
            }
            chars[pos] ^= mask;
            pos++;
         }
         strings[idx] = new String(chars).intern();
      }
   }
}
