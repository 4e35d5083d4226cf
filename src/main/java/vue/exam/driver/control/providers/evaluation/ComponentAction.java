package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * Matches the entries whose item is answered correctly (operator <code>eq</code>) or is not (operator
 * <code>ne</code>).
 */
final class ComponentAction extends ItemStateFilter {

    ComponentAction(final String operator, final EmptyEvaluationStub token) {
        super(operator, token);
    }

    @Override
    protected boolean isInState(final ItemJournalEntry entry) {
        return entry.isCorrect();
    }
}
