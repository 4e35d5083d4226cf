package vue.exam.driver.control.providers.eligibility;

/**
 * Why a content node is excluded from selection.
 */
public enum Exclusion
{
	/** The node was selected (delivered, or seen before). */
	SELECTED,
	/** The node is an enemy of a selected item. */
	ENEMY
}
