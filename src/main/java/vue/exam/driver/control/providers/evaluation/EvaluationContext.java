package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The item filter built from the objects conditions of an evaluation: an entry is evaluated only if it
 * matches every condition.
 */
final class EvaluationContext implements ItemFilter {

    private final ResultFilter[] conditions;

    /**
     * @param objectsConditions The objects condition nodes of the evaluation
     * @throws IllegalArgumentException If a condition is malformed
     */
    EvaluationContext(final ContentNode[] objectsConditions) {
        Validator.notNull("objectsConditions", objectsConditions); //$NON-NLS-1$
        final FilterConditionParser parser = new FilterConditionParser((EmptyEvaluationStub) null);
        conditions = new ResultFilter[objectsConditions.length];
        for (int i = 0; i < objectsConditions.length; i++) {
            conditions[i] = parser.parse(objectsConditions[i]);
        }
    }

    @Override
    public boolean isExcluded(final ItemJournalEntry entry) {
        for (final ResultFilter condition : conditions) {
            if (!condition.matches(entry)) {
                return true;
            }
        }
        return false;
    }
}
