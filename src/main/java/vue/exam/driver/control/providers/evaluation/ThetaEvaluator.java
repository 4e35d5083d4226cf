package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The theta of an adaptive ACT assessment: the maximum likelihood estimate over a grid from -4 to 4 (step
 * 0.01) of all answers; 0 before any answer, the grid ends while every answer is correct or incorrect.
 */
final class ThetaEvaluator implements EvaluationTask {

    private static final double LOW = -4.0;

    private static final double HIGH = 4.0;

    private static final int STEPS = 800;

    private final ACTAdaptiveAssessmentEvaluator owner;

    ThetaEvaluator(final ACTAdaptiveAssessmentEvaluator owner) {
        Validator.notNull("owner", owner); //$NON-NLS-1$
        this.owner = owner;
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
        final ItemJournalEntry[] entries = owner.getJournal().getJournalEntries(true);
        final double theta;
        switch (ACTAdaptiveSectionEvaluator.commonOutcome(entries)) {
        case Integer.MIN_VALUE:
            theta = 0.0;
            break;
        case 1:
            theta = HIGH;
            break;
        case -1:
            theta = LOW;
            break;
        default:
            final double[] grid = new double[STEPS + 1];
            for (int i = 0; i <= STEPS; i++) {
                grid[i] = LOW + i * (HIGH - LOW) / STEPS;
            }
            theta = ACTAdaptiveSectionEvaluator.computeThetaEstimate(grid, entries);
        }
        return new DoubleVariable(getName(), theta);
    }

    @Override
    public String getName() {
        return ACTAdaptiveAssessmentEvaluator.SCALE_KEY_THIRD;
    }
}
