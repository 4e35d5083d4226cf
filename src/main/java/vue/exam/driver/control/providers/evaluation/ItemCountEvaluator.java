package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The number of items answered in an adaptive ACT assessment.
 */
final class ItemCountEvaluator implements EvaluationTask {

    private final JournalSource journal;

    ItemCountEvaluator(final JournalSource journal) {
        Validator.notNull("journal", journal); //$NON-NLS-1$
        this.journal = journal;
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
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
        return ACTAdaptiveAssessmentEvaluator.SCALE_KEY_SECOND;
    }
}
