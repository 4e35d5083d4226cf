/*
 * Produces an integer variable that counts the journal entries
 * ACTAdaptiveSectionEvaluator.isAnswered accepts, reading the journal afresh on each evaluation.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The number of items answered in an adaptive ACT section (or, under another name, in its journal).
 */
class CountEvaluator implements EvaluationTask {

    private final JournalSource journal;

    private final String name;

    CountEvaluator(final ACTAdaptiveSectionEvaluator owner, final JournalSource journal) {
        // The owner constructor publishes under KEY_FIFTH. The delegating call must come first, so
        // owner is checked only afterwards, and a null journal is reported before a null owner.
        this(journal, ACTAdaptiveSectionEvaluator.KEY_FIFTH);
        Validator.notNull("owner", owner); //$NON-NLS-1$
    }

    CountEvaluator(final JournalSource journal, final String name) {
        Validator.notNull("journal", journal); //$NON-NLS-1$
        this.journal = journal;
        this.name = name;
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
        // An empty journal, or one with no answered entries, gives 0.
        int count = 0;
        for (final ItemJournalEntry entry : journal.getJournalEntries(true)) {
            if (ACTAdaptiveSectionEvaluator.isAnswered(entry)) {
                count++;
            }
        }
        return new IntegerVariable(getName(), count);
    }

    @Override
    public String getName() {
        return name;
    }
}
