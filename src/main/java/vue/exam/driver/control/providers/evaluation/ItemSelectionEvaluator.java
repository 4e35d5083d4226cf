package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.util.List;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * The theta the next item of an adaptive ACT section is selected for: the initial theta before any answer,
 * the highest (lowest) of the thetas while every answer is correct (incorrect), and the maximum likelihood
 * estimate over the thetas once the answers are mixed.
 */
final class ItemSelectionEvaluator implements EvaluationTask {

    private final ACTAdaptiveSectionEvaluator owner;

    private final JournalSource journal;

    private final double[] thetas;

    ItemSelectionEvaluator(final ACTAdaptiveSectionEvaluator owner, final JournalSource journal,
            final Sequencer sequencer, final List<Double> thetas) {
        Validator.notNull("owner", owner); //$NON-NLS-1$
        Validator.notNull("journal", journal); //$NON-NLS-1$
        Validator.notNull("sequencer", sequencer); //$NON-NLS-1$
        Validator.notEmpty("thetas", thetas); //$NON-NLS-1$
        this.owner = owner;
        this.journal = journal;
        this.thetas = new double[thetas.size()];
        for (int i = 0; i < this.thetas.length; i++) {
            this.thetas[i] = thetas.get(i).doubleValue();
        }
        java.util.Arrays.sort(this.thetas);
    }

    @Override
    public Variable evaluate(final EvaluationInput input) {
        final ItemJournalEntry[] entries = journal.getJournalEntries(true);
        final double theta;
        switch (ACTAdaptiveSectionEvaluator.commonOutcome(entries)) {
        case Integer.MIN_VALUE:
            theta = Double.parseDouble(owner.evaluate(ACTAdaptiveSectionEvaluator.KEY_FIRST, input).valueAsString());
            break;
        case 1:
            theta = thetas[thetas.length - 1];
            break;
        case -1:
            theta = thetas[0];
            break;
        default:
            theta = ACTAdaptiveSectionEvaluator.computeThetaEstimate(thetas.clone(), entries);
        }
        return new DoubleVariable(getName(), theta);
    }

    @Override
    public String getName() {
        return ACTAdaptiveSectionEvaluator.KEY_SECOND;
    }
}
