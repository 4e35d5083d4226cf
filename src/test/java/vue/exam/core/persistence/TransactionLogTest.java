/*
 * Tests of a store that journals each executed transaction to a file and, after a restart, replays
 * them through the registered handler. The helper system() builds a TransactionalSystem over a
 * file-backed or in-memory TransactionLog2 and wires a Recorder both as handler for Answer and as
 * reader of the store's clock and suspended flag. The tests check that replay gives the same
 * values and times, that a cut-off last record is dropped, and that rejected or post-close
 * transactions leave no trace.
 */
package vue.exam.core.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransactionLogTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Minimal transaction whose handler result is the length of its value, so "A" executes to 1
	 * and "BC" to 2.
	 */
	static final class Answer implements Transaction {
		private static final long serialVersionUID = 1L;
		final String value;

		Answer(String value) {
			this.value = value;
		}
	}

	/** Records what it applies, with the store's clock time and whether the store was suspended. */
	static final class Recorder implements TransactionHandler<Answer> {
		final List<String> applied = new ArrayList<String>();
		final List<Long> times = new ArrayList<Long>();
		final List<Boolean> suspended = new ArrayList<Boolean>();
		/**
		 * Set by system() after registration; apply() reads the clock and suspended flag through
		 * it.
		 */
		PersistenceStore store;

		@Override
		public Object apply(Answer transaction) {
			applied.add(transaction.value);
			times.add(store.getClock().getTime());
			suspended.add(store.isSuspended());
			return transaction.value.length();
		}
	}

	/**
	 * A null file gives a log with no file behind it, as the closed-store test uses.
	 */
	private static TransactionalSystem system(File file, Recorder recorder) {
		TransactionalSystem system = new TransactionalSystem(file == null ? new TransactionLog2() : new TransactionLog2(file),
				Collections.<String, String>emptyMap());
		system.registerHandler(Answer.class, recorder);
		recorder.store = system;
		return system;
	}

	@Test
	public void logReplayedAfterRestart() throws Exception {
		File file = new File(folder.getRoot(), "exam.state");
		Recorder live = new Recorder();
		TransactionalSystem first = system(file, live);
		assertEquals(1, first.execute(new Answer("A")));
		assertEquals(2, first.execute(new Answer("BC")));
		assertEquals(2, first.getSnapshot());
		assertEquals(Collections.nCopies(2, false), live.suspended);

		// the delivery restarts: the journaled transactions are applied again at their journaled times
		Recorder restarted = new Recorder();
		TransactionalSystem second = system(file, restarted);
		// Replay returns the number of records applied, here the two journaled before the restart.
		assertEquals(2, second.replay());
		assertEquals(live.applied, restarted.applied);
		assertEquals(live.times, restarted.times);
		// During replay the store reports itself suspended for every transaction, and after replay
		// it is no longer suspended.
		assertEquals(Collections.nCopies(2, true), restarted.suspended);
		assertFalse(second.isSuspended());

		// replayed transactions are not journaled again; new ones are appended
		second.execute(new Answer("D"));
		// Two replayed records plus one new one: replay must not append the replayed transactions
		// to the journal again.
		assertEquals(3, new TransactionLog2(file).getTransactionCount());
	}

	@Test
	public void incompleteLastRecordIsDropped() throws Exception {
		File file = new File(folder.getRoot(), "exam.state");
		TransactionalSystem first = system(file, new Recorder());
		first.execute(new Answer("A"));
		first.close();
		// Appends bytes after the last complete record so the file ends in a partial record;
		// replay must still yield only "A".
		FileOutputStream out = new FileOutputStream(file, true);
		out.write(new byte[] {0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 99, 7});
		out.close();

		Recorder restarted = new Recorder();
		assertEquals(1, system(file, restarted).replay());
		assertEquals(Collections.singletonList("A"), restarted.applied);
	}

	@Test
	public void rejectedTransactionsAreNotJournaled() throws Exception {
		File file = new File(folder.getRoot(), "exam.state");
		// No handler is registered, so execute throws and the snapshot count must stay 0.
		TransactionalSystem system = new TransactionalSystem(new TransactionLog2(file));
		try {
			system.execute(new Answer("A"));
			fail("a transaction without handler is executed");
		} catch (IllegalStateException expected) {
			assertEquals(0, system.getSnapshot());
		}
	}

	@Test
	public void closedStoreTakesNoTransactions() {
		Recorder recorder = new Recorder();
		TransactionalSystem system = system(null, recorder);
		system.execute(new Answer("A"));
		system.close();
		// A close with the in-memory log still reports the store as persisted.
		assertTrue(system.isPersisted());
		try {
			system.execute(new Answer("B"));
			fail("a closed store takes a transaction");
		} catch (IllegalStateException expected) {
			assertEquals(Collections.singletonList("A"), recorder.applied);
		}
	}
}
