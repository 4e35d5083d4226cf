/*
 * Stores, for each shown item, the value of one fixed outcome variable taken from an evaluation
 * provider, and reports it under the configured variable name. initialize must run first: it finds
 * the alias declared for that outcome in the evaluator node. On ITEM_ENTRY the variable is
 * resolved through the nearest context whose provider has the alias. On ITEM_EXIT of a SHOW_ITEM
 * entry, the journal is scanned back for the previous shown item. It then stores either a freshly
 * resolved value or a copy of the previous item's stored value, keyed by the item's ContentKey.
 * getAuditData reads those stored values, which are never removed.
 */
package vue.exam.driver.control.providers.audit;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.EvaluationContext;
import vue.exam.driver.control.providers.EvaluationInput;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.JournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * An auditor that tracks outcome values associated with each item.
 * Outcome values are tracked according to the evaluation provider
 * invoked when this item was shown; subsequent changes to evaluation
 * contexts are not accounted here.
 */
public class OutcomeAuditor
    implements Auditor
{
    /**
     * Logs debug traces of stored values and the exited item, a warning when no step size is
     * found, and an error listing the provider's variable names when the alias is missing.
     */
    private static final Category logger = Logger.getLogger(OutcomeAuditor.class);

    /**
     * Message and lookup constants, indexed by position: index 2 is the outcome name this auditor
     * tracks, index 23 is the ordering type matched in findStepSize, and the rest supply
     * validation, exception and log text.
     */
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode("")
    };
   
    /**
     * Supplies the current journal entry, the journal for the backward scan, and peekNext for the
     * look-ahead used to set the final-item flag.
     */
    private final Sequencer sequencer;
    
    /**
     * Name under which values are stored and reported; it is also the only key returned by
     * getAuditedKeys.
     */
    private final String variableName;
    
    /**
     * Maps outcome names to corresponding variable aliases.
     */
    private final Map<String,String> outcomeAliases = new TreeMap<String,String>();

    /**
     * Per-item map of variable name to stored value, keyed by ContentKey; showing an item again
     * overwrites its earlier value.
     */
    private Map<ContentKey,Map<String, Object>> recordedValues =
        new HashMap<ContentKey, Map<String, Object>>();
    
    /**
     * Set by initialize; recordEvent, getAuditData and getAuditedKeys throw IllegalStateException
     * until it is true.
     */
    private boolean initialized;
    
    public OutcomeAuditor
        (final Sequencer sequencer,
         final String variableName)
    {
        Validator.notNull(strings[24], sequencer);
        Validator.notEmpty(strings[25], variableName);
        this.sequencer = sequencer;
        this.variableName = variableName;
    }

    /**
     * Decodes a masked string constant of this class.
     */
    private static String decode(final String encoded) {
        // Same position-modulo-5 XOR scheme as in DefaultAuditProvider, but with this class's own
        // masks.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 20;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    @Override
    public void recordEvent
        (final AuditProvider.AuditEvent event,
         final long auditTime)
    {
        // Here the state check comes before the event check, the reverse of DefaultAuditProvider.
        if (!initialized) {
            throw new IllegalStateException(strings[1]);
        }
        Validator.notNull(strings[0], event);
        // The entry comes from the sequencer, not from the event, so the sequencer's current entry
        // must be the item being entered or exited.
        final JournalEntry journalEntry = sequencer.getCurrentEntry();
        // On entry the variable is resolved but the result is not kept; values are stored only at
        // ITEM_EXIT.
        if (event == AuditProvider.AuditEvent.ITEM_ENTRY) {
            // Here we access the evaluation provider and resolve the appropriate
            // variable
            ProviderContext context = journalEntry.getContext();
            // The alias is null when initialize found no matching outcome variable in the
            // evaluator node.
            String alias = (String) outcomeAliases.get(strings[2]);
            EvaluationProvider evalProvider =
                findEvaluationProvider(alias, context);
            evalProvider.resolveVariable(alias, buildInput(context));
        }
        // Events other than ITEM_ENTRY and ITEM_EXIT are ignored.
        if (event == AuditProvider.AuditEvent.ITEM_EXIT) {
            recordShowItem(journalEntry);
        }
    }

    private void recordShowItem
        (final JournalEntry journalEntry)
    {
        // Only SHOW_ITEM entries are cast to ItemJournalEntry and stored; other actions do
        // nothing.
        if (journalEntry.getAction() == SequencerAction.SHOW_ITEM) {
            final ItemJournalEntry itemEntry = (ItemJournalEntry) journalEntry;                
            // This is the current entry's position in the journal. The loop pre-decrements, so the
            // current entry itself is never examined: for position 4 it checks 3, then 2, 1 and 0.
            final int journalSize =
                sequencer.getJournal().indexOfEntry(itemEntry);
            boolean finalItem = false;
            ItemJournalEntry previousItem = null;
            // Scan backwards through the journal for the previous item entry
            for (int i = journalSize; i > 0; ) {
                final JournalEntry entry = 
                    sequencer.getJournal().getEntry(--i);
                if (entry.getAction() == SequencerAction.SHOW_ITEM) {
                    previousItem = (ItemJournalEntry) entry;
                    break;
                }
            }
            // Set when the sequencer's next step shows an item in the
            // context of this entry
            if (sequencer.peekNext().getAction().equals
                (SequencerAction.SHOW_ITEM) &&
                sequencer.peekNext().getContext().equals(itemEntry.getContext()))
            {
                finalItem = true;
            }
            // Without a previous item, the flag is cleared regardless of
            // the state of the sequencer
            if (previousItem == null) {
                finalItem = false;
            }
            logger.debug(strings[15] + itemEntry.getDisplayId() +
                        (finalItem ? strings[14] : ""));
            // The configured variable name serves as both the stored name and the name read from
            // the previous item, with the fixed outcome as source. finalItem selects copying the
            // previous item's value over resolving a new one.
            evaluateEntry(itemEntry, previousItem, 
                         variableName, variableName, 
                         strings[2], finalItem);
        }
    }
    
    @Override
    public void initialize
        (final ProviderContext providerContext,
         final ContentNode evaluatorNode)
    {
        Validator.notNull(strings[8], providerContext);
        Validator.notNull(strings[9], evaluatorNode);
        // Only an EVALUATION node is accepted, because recordOutcomeVariables reads its
        // outcome-variable list.
        Validator.isEqual(strings[7], NodeType.EVALUATION,
            evaluatorNode.getContentType());
        recordOutcomeVariables(evaluatorNode);
        // Set only after the aliases are recorded, so a failure while reading outcome variables
        // leaves the auditor unusable.
        initialized = true;
    }

    /**
     * Generates evalution input from the specified provider context.
     *
     * @param providerContext a provider context
     * @return the specified evaluation input
     */
    private static EvaluationInput buildInput
        (final ProviderContext providerContext)
    {
        // Only STEP_SIZE is bound. When no step size is found, the input is still built without it
        // after a warning; findStepSize itself throws when no context up to the root matches.
        final Map<Object, Object> bindValues = new HashMap<Object, Object>();
        final Integer stepSize = findStepSize(providerContext);
        if (stepSize != null) {
            bindValues.put(AttributeKey.STEP_SIZE, stepSize);
        } else {
            logger.warn(strings[6]);
        }
        return new EvaluationContext(providerContext, bindValues);
    }

    private void recordOutcomeVariables
        (final ContentNode evaluatorNode)
    {
        Validator.notNull(strings[16], evaluatorNode);
        Validator.isEqual(strings[17],
            NodeType.EVALUATION, evaluatorNode.getContentType());
        // The OUTCOME_VARIABLES attribute is read as an array; only entries whose VARIABLE_NAME
        // equals the fixed outcome name are used.
        final ContentNode [] outcomeVariables = (ContentNode [])
            evaluatorNode.getAttribute(AttributeKey.OUTCOME_VARIABLES);
        for (ContentNode outcomeVariable : outcomeVariables) {
            String varName = (String)
                outcomeVariable.getAttribute(AttributeKey.VARIABLE_NAME);
            if (varName.equals(strings[2])) {
                String alias = (String)
                    outcomeVariable.getAttribute(AttributeKey.VARIABLE_ALIAS);
                // A variable with no VARIABLE_ALIAS is looked up under its own name.
                if (alias == null) {
                    alias = varName;
                }
                // The first matching declaration wins and later duplicates are ignored, so at most
                // one alias is ever stored.
                if (!outcomeAliases.containsKey(varName)) {
                    outcomeAliases.put(varName, alias);
                }
            }
        }
    }

    /**
     * Returns the evaluation provider for the specified alias
     * in the current or a parent context.
     *
     * @param varAlias a variable alias
     * @param providerContext a provider context
     * @return the corresponding evaluation provider
     */
    private static EvaluationProvider findEvaluationProvider
        (final String varAlias, final ProviderContext providerContext)
    {
        // Walks from the given context toward the root and stops at the first provider that has
        // the alias. At the root, that provider is returned even without the alias, which is why
        // evaluateEntry checks hasVariable again. For example, item context, then section, then
        // root.
        ProviderContext cursor = providerContext;
        EvaluationProvider evalProvider =
            cursor.getProvider(EvaluationProvider.class);
        while (!evalProvider.hasVariable(varAlias) &&
               cursor.getParent() != null)
        {
            cursor = cursor.getParent();
            evalProvider = cursor.getProvider(EvaluationProvider.class);
        }
        return evalProvider;
    }

    /**
     * Returns the step size from the provider context.
     *
     * @param providerContext a provider context
     * @return the corresponding step size
     */
    private static Integer findStepSize
        (final ProviderContext providerContext)
    {
        // The nearest context whose SELECTION ordering type matches decides the result. If that
        // context has no ORDER_PARAMETERS or no STEP_SIZE, null is returned without looking at its
        // parents.
        final ContentNode selectionNode = (ContentNode)
            providerContext.getContentNode().
                getAttribute(AttributeKey.SELECTION);
        // With the constant on the left, a missing ordering type compares false and moves the
        // search to the parent instead of failing.
        if (strings[23].equals(
                selectionNode.getAttribute(AttributeKey.ORDERING_TYPE)))
        {
            Integer sizeValue = null;
            final ContentNode orderNode = (ContentNode) 
                selectionNode.getAttribute(AttributeKey.ORDER_PARAMETERS);
            if (orderNode != null) {
                sizeValue = (Integer) orderNode.
                    getAttribute(AttributeKey.STEP_SIZE);
            }
            return sizeValue;
        } else if (providerContext.getParent() != null) {
            return findStepSize(providerContext.getParent());
        } else {
            throw new IllegalStateException(strings[22]);
        }
    }

    /**
     * Returns audit data for the specified journal entry.  OutcomeAuditor
     * data reflects only values recorded at the time that an item is
     * exited; any changes to context are not considered.
     *
     * @param journalEntry a journal entry
     * @param suppressHiddenData not used by this auditor
     * @return the corresponding audit data
     */
    @Override
    public Map<String, Object> getAuditData
        (final JournalEntry journalEntry, final boolean suppressHiddenData)
    {
        Validator.notNull(strings[3], journalEntry);
        if (!initialized) {
            throw new IllegalStateException(strings[1]);
        }                                                
        final Map<String, Object> auditData = new HashMap<String, Object>();
        if (journalEntry.getAction() == SequencerAction.SHOW_ITEM) {
            // Here we capture the outcomes, as defined by the evaluator
            // settings
            final ItemJournalEntry itemJournalEntry = (ItemJournalEntry)
                journalEntry;
            // Because values are keyed by the item's ContentKey, two journal entries showing the
            // same item both return the latest stored value.
            final ContentKey resourceKey =
                itemJournalEntry.getItemReference().getKey();
            // An item with no stored values yields an empty map, not null.
            if (recordedValues.containsKey(resourceKey)) {
                auditData.putAll(recordedValues.get
                    (itemJournalEntry.getItemReference().getKey()));
            }
        }
        return auditData;
    }

    /**
     * Returns the data keys recorded by this auditor.
     *
     * @return a collection of auditor keys
     */
    @Override
    public Collection<String> getAuditedKeys
        ()
    {
        if (!initialized) {
            throw new IllegalStateException(strings[1]);
        }
        // A new list is returned on each call and holds only the configured variable name.
        List<String> list = new ArrayList<String>(2);
        list.add(variableName);
        return list;
    }

    private Object getValue
        (final ContentKey itemKey,
         final String varName)
    {
        Validator.notNull(strings[5], itemKey);
        Validator.notNull(strings[4], varName);
        Object value = null;
        // Returns null when the item has no stored map or the map lacks the name.
        Map<String, Object> objectValues = recordedValues.get(itemKey);
        if (objectValues != null && objectValues.containsKey(varName)) {
            value = objectValues.get(varName);
        }
        return value;
    }

    private void evaluateEntry
        (final ItemJournalEntry currentItem,
         final ItemJournalEntry previousItem,
         final String previousVarName, final String varName,
         final String sourceVarName, final boolean recordItem)
    {
        // Copying a value requires a previous item, and recordShowItem guarantees this by clearing
        // the flag when none was found.
        if (recordItem && previousItem == null) {
            // Invariant
            throw new IllegalArgumentException(strings[21]);
        }
        // Values can only be stored against a ContentKey, so an item without one raises
        // IllegalStateException with its display id.
        if (currentItem.getItemReference().getKey() != null) {
            final String sourceAlias =
                (String) outcomeAliases.get(sourceVarName);
            final ProviderContext context = currentItem.getContext();
            final EvaluationProvider evalProvider =
                findEvaluationProvider(sourceAlias, context);
            // Rechecked because findEvaluationProvider returns the root's provider even when no
            // context has the alias; in that case the available names are logged and the call
            // throws.
            if (evalProvider.hasVariable(sourceAlias)) {
                final ContentKey resourceKey =
                    currentItem.getItemReference().getKey();
                final Object sourceValue;
                // The copy reads the previous item's value under varName. storeValue rejects null,
                // so the previous item must already have a stored value.
                if (recordItem) {
                    // Copy the value recorded for the previous item
                    storeValue
                        (resourceKey, previousVarName, 
                         getValue(previousItem.getItemReference().getKey(), 
                                  varName));
                } else {
                    // Otherwise, use the current value from the
                    // evaluation provider
                    sourceValue = 
                        evalProvider.resolveVariable
                            (sourceAlias, buildInput(context)).objectValue();
                    storeValue(resourceKey, previousVarName, sourceValue);
                }
            } else {
                logger.error(strings[18] + sourceAlias + 
                            strings[10] +
                            evalProvider.getVariableNames());
                throw new IllegalStateException(strings[19] +
                                                sourceAlias);
            }
        } else {
            throw new IllegalStateException(strings[20] +
                                            currentItem.getDisplayId());
        }        
    }

    private void storeValue
        (final ContentKey itemKey,
         final String varName,
         final Object value)
    {
        Validator.notNull(strings[5], itemKey);
        Validator.notNull(strings[4], varName);
        // A null value is rejected, so a variable that resolves to null fails here instead of
        // being stored.
        Validator.notNull(strings[13], value);
        logger.debug(strings[12] +
                    itemKey + strings[10] +
                    varName + strings[11] +
                    value);
        // The inner map is created on the first store for an item key.
        Map<String,Object> varValues = recordedValues.get(itemKey);
        if (varValues == null) {
            varValues = new HashMap<String,Object>();
            recordedValues.put(itemKey, varValues);
        }
        // A value already stored for the same item and name is replaced.
        varValues.put(varName, value);
    }

}
