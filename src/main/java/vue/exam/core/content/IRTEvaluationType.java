package vue.exam.core.content;

/**
 * The Bayesian ability estimates of the IRT evaluator.
 */
public enum IRTEvaluationType {
	BAYES_EAP, BAYES_MODAL, BAYES_OWENS
}
