/*
 * Fans audit calls out to a list of auditors that onStart builds from a bean factory. onStart
 * reads the evaluator nodes of its context's content node and creates one auditor for each engine
 * type that has a matching bean. It adds a default auditor when the context has no parent, and a
 * fallback auditor when the list would otherwise be empty. It then initializes each auditor with
 * its node. Events are then forwarded in list order, audit data maps are merged, and audited keys
 * are unioned. All three of those calls throw IllegalStateException until onStart has finished.
 */
package vue.exam.driver.control.providers.audit;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.sequencing.JournalEntry;

public final class DefaultAuditProvider
    extends BaseServiceProvider
    implements AuditProvider
{
    /**
     * Used for the duplicate-key warning in getAuditedKeys and for the debug line naming each
     * auditor created from a declared evaluator.
     */
    private static final Category logger = Logger.getLogger(DefaultAuditProvider.class);
   
    /**
     * Bean name created in onStart only when no other auditor was added to the list.
     */
    private static final String fallbackAuditor = decode("z$\020\0045\1775\025\0175_4\030\010&q3"); // "delegatingAuditor"

    /**
     * Bean name created in onStart only when this provider's context has no parent.
     */
    private static final String defaultAuditor = decode("\1772\017\004!m,\031\017&_4\030\010&q3"); // "assessmentAuditor"

    /**
     * Message and suffix constants, indexed by position; index 5 is appended to an engine type
     * name to form a bean name, and the other indexes feed validation, exception and log text.
     */
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode("A\000)%\033J\016."), decode(""), decode("") // [5] "_AUDITOR"
    };
    
    /**
     * Filled by onStart in a fixed order: declared-evaluator auditors, then the default auditor,
     * then the fallback auditor. That order decides which value wins in getAuditData and which
     * auditor is named in a duplicate-key warning.
     */
    private Collection<Auditor> auditors;
    
    /**
     * Source of every auditor instance, looked up by bean name; the constructor rejects a null
     * factory through the validator.
     */
    private final SecondaryBeanFactory beanFactory;
    
    /**
     * Set only as the last step of onStart, after every auditor's initialize has returned.
     */
    private boolean initialized;

    public DefaultAuditProvider
        (final SecondaryBeanFactory beanFactory)
    {
        super(AuditProvider.class);
        Validator.notNull(strings[7], beanFactory);
        this.beanFactory = beanFactory;
    }

    /**
     * Decodes a masked string constant of this class.
     */
    private static String decode(final String encoded) {
        // XORs each character with one of five masks chosen by its position modulo 5, so the masks
        // repeat every five characters; because XOR is its own inverse, applying it twice returns
        // the input. The result is interned.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 97;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void recordEvent
        (final AuditEvent event,
         final long idCounter)
    {
        Validator.notNull(strings[2], event);
        if (!initialized) {
            throw new IllegalStateException(strings[0]);
        }
        // Each auditor receives the same event and counter in list order; an exception from one
        // auditor keeps the later ones from seeing the event.
        for (Auditor auditor : auditors) {
            auditor.recordEvent(event, idCounter);
        }
    }

    @Override
    public Map<String, Object> getAuditData
       (final JournalEntry journalEntry,
        final boolean suppressHiddenData)
    {
        Validator.notNull(strings[1], journalEntry);
        if (!initialized) {
            throw new IllegalStateException(strings[0]);
        }
        // A new map is built per call and filled in list order, so for a key reported by two
        // auditors the later auditor's value replaces the earlier one. Auditors returning null are
        // skipped, and the result can be empty.
        final Map<String, Object> data = new HashMap<String, Object>();
        for (Auditor auditor : auditors) {
            Map<String, Object> auditorData =
                auditor.getAuditData(journalEntry, suppressHiddenData);
            if (auditorData != null) {
                data.putAll(auditorData);
            }
        }
        return data;
    }

    @Override
    public Collection<String> getAuditedKeys
        ()
    {
        Collection<String> result = new HashSet<String>();
        if (!initialized) {
            throw new IllegalStateException(strings[0]);
        }
        for (Auditor auditor : auditors) {
            for (String key : auditor.getAuditedKeys()) {
                // A key already contributed by an earlier auditor is logged with the later
                // auditor's class name; removing it and adding it again leaves the set unchanged,
                // so each key appears once.
                if (result.contains(key)) {
                    logger.warn(strings[4] + key + strings[3] +
                               auditor.getClass().getName());
                    result.remove(key);
                }
                result.add(key);
            }
        }
        return result;
    }

    @Override
    public String getProviderName() {
        return AuditProvider.class.getName();
    }

    @Override
    protected void onStart() {
        final ContentNode attemptNode = getContext().getContentNode();
        // Establish set of auditors
        auditors = new ArrayList<Auditor>();
        // Records the node each auditor is initialized with: its own evaluator node for declared
        // engines, the context's content node for the default and fallback auditors. It is keyed
        // by auditor instance.
        final Map<Auditor, ContentNode> evaluatorNodes =
            new HashMap<Auditor, ContentNode>();

        // The EVALUATOR attribute is read as an array of evaluator nodes; when it is absent, no
        // declared auditors are created.
        if (attemptNode.getAttribute(AttributeKey.EVALUATOR) != null) {
            // Declared evaluators
            for (ContentNode evaluator : (ContentNode [])
                 attemptNode.getAttribute(AttributeKey.EVALUATOR))
            {
                final EvaluationEngineType engineType = (EvaluationEngineType)
                    evaluator.getAttribute(AttributeKey.EVALUATION_ENGINE);
                // The bean name is the engine type's toString followed by a fixed suffix. An
                // engine type without a matching bean is skipped with no log line; only created
                // auditors are logged.
                final String auditorName = engineType.toString() + strings[5];
                if (beanFactory.containsBean(auditorName)) {
                    final Auditor auditor =
                        (Auditor) beanFactory.create(auditorName);
                    auditors.add(auditor);
                    evaluatorNodes.put(auditor, evaluator);
                    logger.debug(strings[6] + auditorName);
                }
            }
        }
        if (getContext().getParent() == null) {
            // Default auditor
            final Auditor defaultAuditorImpl =
                (Auditor) beanFactory.create(defaultAuditor);
            evaluatorNodes.put(defaultAuditorImpl, attemptNode);
            auditors.add(defaultAuditorImpl);
        }
        // The list can only be empty here for a context that has a parent and no declared
        // evaluator with a matching bean.
        if (auditors.isEmpty()) {
            final Auditor fallbackAuditorImpl =
                (Auditor) beanFactory.create(fallbackAuditor);
            evaluatorNodes.put(fallbackAuditorImpl, attemptNode);
            auditors.add(fallbackAuditorImpl);            
        }
        // Initialization starts only after the list is complete. If any initialize call throws,
        // the initialized flag stays false and every public call keeps failing.
        for (Auditor auditor : auditors) {
            auditor.initialize(getContext(), evaluatorNodes.get(auditor));
        }
        initialized = true;
    }

}
