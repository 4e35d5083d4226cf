package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Matches the entries of scored items, or those of unscored items.
 */
final class ScoredFilter implements ResultFilter {

    private final boolean scored;

    ScoredFilter(final Boolean scored, final EmptyEvaluationStub token) {
        Validator.notNull("scored", scored); //$NON-NLS-1$
        this.scored = scored.booleanValue();
    }

    @Override
    public boolean matches(final ItemJournalEntry entry) {
        return entry.isGraded() == scored;
    }
}
