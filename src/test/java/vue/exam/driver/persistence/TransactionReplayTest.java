/*
 * Checks that comment updates journaled by a TransactionalSystem replay from the same state file
 * into a fresh journal, leaving the same final comments. The sequencer helper nests proxies: a
 * Sequencer answering only getJournal, an EntryQuery answering only findItem, and for each item an
 * ItemJournalEntry whose setComment writes into the given map under that item's name. system()
 * puts a CommentUpdateHandler over such a sequencer onto a TransactionLog2 for the state file, so
 * the live run and the replay fill separate maps that can then be compared.
 */
package vue.exam.driver.persistence;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.persistence.TransactionLog2;
import vue.exam.core.persistence.TransactionalSystem;
import vue.exam.driver.control.sequencing.EntryQuery;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * Comments journaled by the transactional system are replayed after a restart into a journal that ends
 * up as it was.
 */
public class TransactionReplayTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A sequencer whose journal keeps the comments of its item entries in the map. */
	private static Sequencer sequencer(final Map<String, String> comments) {
		final EntryQuery journal = (EntryQuery) Proxy.newProxyInstance(EntryQuery.class.getClassLoader(),
				new Class<?>[] { EntryQuery.class }, (proxy, method, args) -> {
					// Any call other than findItem throws, so the handler may use nothing else of
					// the journal.
					if (!method.getName().equals("findItem")) {
						throw new UnsupportedOperationException(method.getName());
					}
					final String itemName = String.valueOf(args[0]);
					// A new entry is built on each lookup and keeps no state of its own, so
					// repeated lookups of one name write to the same map key.
					return Proxy.newProxyInstance(ItemJournalEntry.class.getClassLoader(),
							new Class<?>[] { ItemJournalEntry.class }, (entry, m, a) -> {
								if (m.getName().equals("setComment")) {
									comments.put(itemName, (String) a[0]);
									return null;
								}
								throw new UnsupportedOperationException(m.getName());
							});
				});
		return (Sequencer) Proxy.newProxyInstance(Sequencer.class.getClassLoader(), new Class<?>[] { Sequencer.class },
				(proxy, method, args) -> {
					if (method.getName().equals("getJournal")) {
						return journal;
					}
					throw new UnsupportedOperationException(method.getName());
				});
	}

	private static TransactionalSystem system(File state, Map<String, String> comments) {
		TransactionalSystem system = new TransactionalSystem(new TransactionLog2(state),
				Collections.<String, String>emptyMap());
		// The handler is registered by transaction class, before any execute or replay on this
		// system.
		system.registerHandler(UpdateComment.class, new CommentUpdateHandler(sequencer(comments)));
		return system;
	}

	@Test
	public void commentsReplayedIntoTheSameJournal() {
		File state = new File(folder.getRoot(), "delivery.state");
		Map<String, String> live = new LinkedHashMap<String, String>();
		TransactionalSystem first = system(state, live);
		first.execute(new UpdateComment("first thought", "Item1"));
		first.execute(new UpdateComment("unsure", "Item2"));
		first.execute(new UpdateComment("second thought", "Item1"));
		assertEquals("second thought", live.get("Item1"));

		// the driver crashed: a new system on the same state file replays the comments in their order
		Map<String, String> restarted = new LinkedHashMap<String, String>();
		// replay returns 3, one per journaled update, and applies them in order, so Item1 again
		// ends as "second thought"; map equality ignores insertion order, so only the final values
		// are compared.
		assertEquals(3, system(state, restarted).replay());
		assertEquals(live, restarted);
	}
}
