/*
 * Builds tokens from TEXT content nodes that carry an ident, a sequence number and a label. The
 * tokens go into a DragListManager or a SequenceListManager, and getTokenIdents gives the
 * resulting order. The drag list moves its highlighted token on each call. The sequence list puts
 * a returned token back by its sequence number, not by the order tokens arrive.
 */
package vue.exam.driver.ui.components.orderedlist;

import static org.junit.Assert.assertEquals;

import com.vue.exam.module.core.content.RuntimeConfiguration;

import java.awt.Font;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * The candidate reorders a list: the highlighted entry moves up and down within the list, and an
 * entry put back into the source list returns to its place by sequence.
 */
public class OrderedListOrderTest {

	/**
	 * Calls buildComponentFromContentModel so that each token has its component before any list
	 * receives it.
	 */
	private static OrderedListToken token(final String ident, final int sequence) {
		final ContentNode node = new ContentNode(NodeType.TEXT, ident);
		node.setAttribute(AttributeKey.TOKEN_IDENT, ident);
		node.setAttribute(AttributeKey.SEQUENCE, sequence);
		node.setAttribute(AttributeKey.LIST_LABEL, "entry " + ident);
		final OrderedListToken token = new OrderedListToken(node, new RuntimeConfiguration(96), 100,
				new Font(Font.DIALOG, Font.PLAIN, 12));
		token.buildComponentFromContentModel();
		return token;
	}

	@Test
	public void highlightedEntryMovesUpAndDownWithinTheList() {
		final DragListManager list = new DragListManager(null);
		final OrderedListToken a = token("a", 1);
		final OrderedListToken b = token("b", 2);
		final OrderedListToken c = token("c", 3);
		list.addToken(a);
		list.addToken(b);
		list.addToken(c);
		final AtomicInteger changes = new AtomicInteger();
		// The listener counts every change notification the list sends.
		list.addListener(changes::incrementAndGet);

		list.highlight(b);
		list.moveUp();
		assertEquals(Arrays.asList("b", "a", "c"), list.getTokenIdents());
		list.moveUp();
		assertEquals("the first entry stays first", Arrays.asList("b", "a", "c"), list.getTokenIdents());
		// From b, a, c two moves down take b to the end. The third move finds b already last and
		// leaves the order as it is.
		list.moveDown();
		list.moveDown();
		list.moveDown();
		assertEquals(Arrays.asList("a", "c", "b"), list.getTokenIdents());
		assertEquals(5, changes.get());
	}

	@Test
	public void entryPutBackReturnsToItsPlaceBySequence() {
		final SequenceListManager source = new SequenceListManager(null);
		source.addToken(token("a", 1));
		source.addToken(token("c", 3));

		// b has sequence 2, so it goes between a (1) and c (3), even though it arrives after both.
		source.returnTokenToPosition(token("b", 2));

		assertEquals(Arrays.asList("a", "b", "c"), source.getTokenIdents());
	}
}
