package vue.exam.driver.ui;

/**
 * This interface is for a ui components can be refreshed after a change in state.
 * e.g. an item is visited for the first time, but a glossary is attached 
 * (lazy examination dependent UI component building)
 * 
 */
public interface Refreshable {

	/**
	 * Refresh a UI component after a change.
	 */
	public abstract void refresh();
}
