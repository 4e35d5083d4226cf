package vue.exam.core.content;

public enum LookupTransformation {
	PERCENTILE_RANK;
}
