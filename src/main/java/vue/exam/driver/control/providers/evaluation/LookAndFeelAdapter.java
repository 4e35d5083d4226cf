package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Matches the entries whose item the candidate marked for review (operator <code>eq</code>) or did not
 * (operator <code>ne</code>).
 */
final class LookAndFeelAdapter extends ItemStateFilter {

    LookAndFeelAdapter(final String operator, final EmptyEvaluationStub token) {
        super(operator, token);
    }

    @Override
    protected boolean isInState(final ItemJournalEntry entry) {
        return entry.isMarkedForReview();
    }
}
