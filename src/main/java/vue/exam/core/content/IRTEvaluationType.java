package vue.exam.core.content;

public enum IRTEvaluationType {
	BAYES_EAP, BAYES_MODAL, BAYES_OWENS;
}
