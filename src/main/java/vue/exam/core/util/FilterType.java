package vue.exam.core.util;

/**
 * How the values of a response filter are offered: typed into a text field or chosen in a combo box.
 */
public enum FilterType {
	/**
	 * Declaration order fixes the ordinals: TEXT_FIELD is 0, COMBO_BOX is 1.
	 */
	TEXT_FIELD, COMBO_BOX
}
