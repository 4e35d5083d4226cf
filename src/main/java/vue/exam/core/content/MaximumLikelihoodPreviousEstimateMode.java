package vue.exam.core.content;

public enum MaximumLikelihoodPreviousEstimateMode {
	NONE;
}
