package vue.exam.driver.control.providers;

import java.util.List;
import java.util.Set;

import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The ConditionContext interface provides access to the execution context
 * of an exam item, including variables, item metadata and journal
 * information.
 *
 * @see Variable
 * @see ItemJournalEntry
 * @see EvaluationInput
 */
public interface ConditionContext {
    /**
     * Finds a variable by its name in the current context.
     *
     * @param name the name of the variable to find
     * @return the variable
     */
    Variable findVariable(String name);
    
    /**
     * Resolves a variable by its name and evaluation input.
     *
     * @param name the name of the variable to resolve
     * @param input the evaluation input context
     * @return the resolved variable
     */
    Variable resolveVariable(String name, EvaluationInput input);
    
    /**
     * Returns all variables available in this context.
     *
     * @return the set of available variables
     */
    Set<Variable> getVariables();
    
    /**
     * Gets the current item's index in the sequence.
     *
     * @return the current index
     */
    int getIndex();
    
    /**
     * Gets the limit of items to process.
     *
     * @return the item limit count
     */
    int getLimit();
    
    /**
     * Gets the evaluation engine types available in this context.
     *
     * @return the list of evaluation engine types
     */
    List<EvaluationEngineType> getEvaluationEngineTypes();
    
    /**
     * Gets the title of the current item.
     *
     * @return the item title
     */
    String getTitle();
    
    /**
     * Gets the depth of the current item in the exam hierarchy.
     *
     * @return the depth level
     */
    int getDepth();
    
    /**
     * Gets the journal entries for the current execution context.
     *
     * @return an array of journal entries
     */
    ItemJournalEntry[] getJournalEntries();
    
    /**
     * Gets the ordinal position of the current item.
     *
     * @return the ordinal position
     */
    int getOrdinal();
    
    /**
     * Gets the total count of items in the current sequence.
     *
     * @return the total number of items
     */
    int getTotal();
    
    /**
     * Gets the identifier of the current item.
     *
     * @return the item identifier
     */
    String getIdentifier();
    
    /**
     * Gets the description of the current item.
     *
     * @return the item description
     */
    String getDescription();
    
    /**
     * Gets the label of the current item.
     *
     * @return the item label
     */
    String getLabel();
    
    /**
     * Gets the number of completed items in the current sequence.
     *
     * @return the count of completed items
     */
    int getCompletedCount();
    
    /**
     * Gets the keys associated with this context.
     *
     * @return the set of keys
     */
    Set<String> getKeys();
    
    /**
     * Checks if this context has a specific journal entry.
     *
     * @param entry the journal entry to check for
     * @return {@code true} if the entry exists, {@code false} otherwise
     */
    boolean hasEntry(ItemJournalEntry entry);
    
    /**
     * Checks if a variable with the specified name is defined in this context.
     *
     * @param name the name of the variable to check
     * @return {@code true} if the variable is defined, {@code false} otherwise
     */
    boolean isDefined(String name);
    
    /**
     * Checks if this context is currently active.
     *
     * @return {@code true} if active, {@code false} otherwise
     */
    boolean isActive();
}
