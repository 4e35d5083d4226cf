package vue.exam.driver.control.providers.evaluation;

/**
 * The number of items answered in an adaptive ACT assessment.
 */
final class ItemCountEvaluator extends CountEvaluator {

    ItemCountEvaluator(final JournalSource journal) {
        super(journal, ACTAdaptiveAssessmentEvaluator.SCALE_KEY_SECOND);
    }
}
