package vue.exam.core.util;

public enum FilterType {
	COMBO_BOX;
}
