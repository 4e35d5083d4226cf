/*
 * Builds item journal entries for sequencers. Each createEntry call checks its arguments, reads
 * the current time from the persistence store's clock, and passes that time to a new
 * LazyItemJournalEntry. Along with the time it passes the exam store, both factories, the
 * transformation rules and the completeness strategy held here. The constructor rejects null
 * collaborators and copies the transformation rules once, so every entry is handed that same copy,
 * unaffected by later changes to the caller's collection.
 */
package vue.exam.driver.control.sequencing;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;

import vue.exam.core.content.ExamStore;
import vue.exam.core.content.transformation.TransformationRule;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.control.evaluators.ResponseRuleSetFactory;
import vue.exam.driver.control.items.ResponseModelFactory2;

/**
 * The entry factory of the sequencers: creates item journal entries that load
 * their content on first use, stamped with the time of the persistence
 * store's clock.
 */
public final class TimingSource implements EntryFactory
{
    private final ExamStore examStore;
    private final ResponseModelFactory2 modelFactory;
    private final ResponseRuleSetFactory ruleSetFactory;
    private final Collection<TransformationRule> transformations;
    private final ItemCompletenessStrategy completeness;
    /**
     * Used only as a time source; the clock is read anew at each createEntry call, so each entry
     * carries the time of its own creation.
     */
    private final PersistenceStore clock;

    public TimingSource(ExamStore examStore, ResponseModelFactory2 modelFactory,
            ResponseRuleSetFactory ruleSetFactory, Collection<TransformationRule> transformations,
            ItemCompletenessStrategy completeness, PersistenceStore clock)
    {
        Validator.notNull("examStore", examStore);
        Validator.notNull("modelFactory", modelFactory);
        Validator.notNull("ruleSetFactory", ruleSetFactory);
        Validator.notNull("transformations", transformations);
        Validator.notNull("completeness", completeness);
        Validator.notNull("clock", clock);
        this.examStore = examStore;
        this.modelFactory = modelFactory;
        this.ruleSetFactory = ruleSetFactory;
        this.transformations = new ArrayList<TransformationRule>(transformations);
        this.completeness = completeness;
        this.clock = clock;
    }

    @Override
    public ItemJournalEntry createEntry(ActionRequest request, ItemDefinition item)
    {
        Validator.notNull("request", request);
        Validator.notNull("item", item);
        // Both checks run before the clock is read, so a rejected call reads no time and creates
        // no entry.
        return new LazyItemJournalEntry(clock.getClock().getTime(), examStore, modelFactory, ruleSetFactory,
                request, item, transformations, completeness);
    }
}
