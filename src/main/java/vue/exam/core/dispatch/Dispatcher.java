package vue.exam.core.dispatch;

/**
 * Delivers a {@link Visitor} to a structure, starting at the specified element.
 *
 * @param <C> the type of the elements
 * @param <V> the type of the visitor
 */
public interface Dispatcher<C, V extends Visitor<C>> {

	/**
	 * Delivers the visitor to the element and to the elements the dispatcher walks from it.
	 *
	 * @return <code>false</code> when the visitor ended the traversal
	 */
	boolean dispatch(C context, V visitor);
}
