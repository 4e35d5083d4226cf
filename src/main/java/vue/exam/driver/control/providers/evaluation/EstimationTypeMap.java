package vue.exam.driver.control.providers.evaluation;

import vue.exam.core.content.IRTEvaluationType;

/**
 * Maps each IRT evaluation type to the estimation method {@link AbilityEstimator} applies to a mixed
 * response pattern: 2 expected a posteriori, 3 modal Bayesian, 4 Owen's Bayesian, 1 (every other type)
 * maximum likelihood.
 */
final class EstimationTypeMap {

    /** Estimation method by {@link IRTEvaluationType#ordinal()}. */
    static final int[] INDEX = new int[IRTEvaluationType.values().length];

    static {
        java.util.Arrays.fill(INDEX, 1);
        INDEX[IRTEvaluationType.BAYES_EAP.ordinal()] = 2;
        INDEX[IRTEvaluationType.BAYES_MODAL.ordinal()] = 3;
        INDEX[IRTEvaluationType.BAYES_OWENS.ordinal()] = 4;
    }

    private EstimationTypeMap() {
    }
}
