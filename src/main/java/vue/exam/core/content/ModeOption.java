package vue.exam.core.content;

public enum ModeOption {
	INITIALLY_DIPSLAYED, ON_DEMAND;
}
