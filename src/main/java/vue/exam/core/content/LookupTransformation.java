package vue.exam.core.content;

/**
 * What a lookup evaluator's table transforms a score into.
 */
public enum LookupTransformation {
	PERCENTILE_RANK, SCALED_SCORE
}
