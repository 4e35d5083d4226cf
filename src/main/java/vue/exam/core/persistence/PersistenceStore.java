package vue.exam.core.persistence;

/**
 * Executes the transactions that change the delivery's state: each is journaled and then applied by the
 * handler registered for its class.
 */
public interface PersistenceStore {

	/**
	 * The time source of the store: while a transaction is applied it answers the time at which the
	 * transaction was first executed (also when it is replayed after a restart), otherwise the current time.
	 */
	interface Clock {

		/**
		 * Returns the time in milliseconds since the epoch.
		 */
		long getTime();
	}

	/**
	 * Journals the transaction and applies it.
	 *
	 * @return the result of the transaction's handler
	 * @throws IllegalStateException when no handler is registered for the transaction, or the store is closed
	 */
	Object execute(Transaction transaction);

	Clock getClock();

	/**
	 * Returns whether journaled transactions are being replayed (after a restart); handlers leave the
	 * user interface alone then.
	 */
	boolean isSuspended();

	/**
	 * Returns whether the store has been closed: its state is persisted and it takes no more transactions.
	 */
	boolean isPersisted();

	/**
	 * Returns the number of transactions journaled so far, marking the current point in the journal.
	 */
	int getSnapshot();
}
