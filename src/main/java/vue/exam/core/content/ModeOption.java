package vue.exam.core.content;

/**
 * How the correct response of an item is shown: on the candidate's demand or initially.
 */
public enum ModeOption {
	INITIALLY_DIPSLAYED, ON_DEMAND
}
