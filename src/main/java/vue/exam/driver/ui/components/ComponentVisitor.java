package vue.exam.driver.ui.components;

import vue.exam.driver.ui.ChangeVisitor;

/**
 * Component visitor.
 */
public interface ComponentVisitor {

	/**
	 * Applies this.
	 *
	 * @param change applied change
	 */
	void apply(ChangeVisitor change);

	/**
	 * Applies this.
	 *
	 * @param change applied change
	 */
	void apply(ColorSchemeWrapper change);

	/**
	 * Applies this.
	 *
	 * @param change applied change
	 */
	void apply(DocumentFont change);

	/**
	 * Applies this.
	 *
	 * @param change applied change
	 */
	void apply(ColorChange change);

	/**
	 * Applies this.
	 *
	 * @param change applied change
	 */
	void apply(ChoiceOption change);

	/**
	 * Applies this.
	 *
	 * @param change applied change
	 */
	void apply(MediaHolder change);

	/**
	 * Applies this.
	 *
	 * @param change applied change
	 */
	void apply(FlagOption change);

	/**
	 * Applies this.
	 *
	 * @param change applied change
	 */
	void apply(PanelStyle change);

	/**
	 * Reverts component.
	 *
	 * @param change applied change to be undone
	 */
	void revert(ChangeVisitor change);
}
