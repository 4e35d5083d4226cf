package vue.exam.core.persistence;

/**
 * Applies transactions of one class to the delivery's state, both when they are executed and when they
 * are replayed after a restart.
 *
 * @param <T> the class of the transactions
 */
public interface TransactionHandler<T extends Transaction> {

	/**
	 * Applies the transaction and returns its result, or <code>null</code>.
	 */
	Object apply(T transaction);
}
