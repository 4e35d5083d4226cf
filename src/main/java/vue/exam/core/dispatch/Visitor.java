package vue.exam.core.dispatch;

/**
 * Visits the elements that a {@link Dispatcher} walks.
 *
 * @param <T> the type of the elements
 */
public interface Visitor<T> {

	/**
	 * Called when the element is entered.
	 *
	 * @return whether the elements below the element are visited
	 */
	boolean enter(T visited);

	/**
	 * Called when the element is left.
	 *
	 * @return whether the traversal goes on
	 */
	boolean leave(T visited);
}
