package vue.exam.core.persistence;

import java.util.List;

/**
 * The journal of executed transactions, each with the time of its execution.
 */
public interface TransactionLog {

	/**
	 * A journaled transaction with the time of its execution.
	 */
	final class Entry {

		private final Transaction transaction;
		private final long time;

		public Entry(Transaction transaction, long time) {
			this.transaction = transaction;
			this.time = time;
		}

		public Transaction getTransaction() {
			return transaction;
		}

		public long getTime() {
			return time;
		}
	}

	/**
	 * Returns the number of journaled transactions.
	 */
	int getTransactionCount();

	/**
	 * Journals the transaction.
	 */
	void append(Transaction transaction, long time);

	/**
	 * Returns the journaled transactions in the order they were journaled.
	 */
	List<Entry> read();

	/**
	 * Closes the journal; it takes no more transactions.
	 */
	void close();
}
