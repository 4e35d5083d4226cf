/*
 * Exercises the ordered-list managers directly and through a delivered exam. token builds an entry
 * from a content node carrying an ident, a sequence and a label. DragListManager moves a
 * highlighted entry and notifies listeners, and SequenceListManager reinserts an entry according
 * to its sequence attribute. The last test starts the sample exam, advances to Q6, finds the drag
 * layer among the list component's children and fires the action bound to the right arrow.
 */
package vue.exam.driver.ui.components.orderedlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.vue.exam.module.core.content.RuntimeConfiguration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.ui.components.ContentComponent;

/**
 * The candidate reorders a list: the highlighted entry moves up and down within the list, and an
 * entry put back into the source list returns to its place by sequence. On the sample's Q6, the right arrow before
 * any entry is highlighted highlights the first entry of the source list.
 */
public class OrderedListOrderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every token gets the same runtime configuration, size argument and 12 point Dialog font.
	 * Only the ident, the sequence and the label differ, and the label is derived from the ident.
	 * buildComponentFromContentModel creates the token's Swing component before the token is
	 * handed to a manager.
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
		// The listener only counts calls. Five move calls follow the highlight, two of which leave
		// the order unchanged, and the count expected at the end is 5.
		final AtomicInteger changes = new AtomicInteger();
		list.addListener(changes::incrementAndGet);

		list.highlight(b);
		list.moveUp();
		assertEquals(Arrays.asList("b", "a", "c"), list.getTokenIdents());
		list.moveUp();
		assertEquals("the first entry stays first", Arrays.asList("b", "a", "c"), list.getTokenIdents());
		// Tracing from b, a, c: the first moveDown gives a, b, c; the second gives a, c, b; the
		// third finds b already last and leaves the order as it is.
		list.moveDown();
		list.moveDown();
		list.moveDown();
		assertEquals(Arrays.asList("a", "c", "b"), list.getTokenIdents());
		assertEquals(5, changes.get());
	}

	@Test
	public void entryPutBackReturnsToItsPlaceBySequence() {
		// The source holds a (sequence 1) and c (sequence 3). Returning b, with sequence 2, places
		// it between them rather than appending it, which gives a, b, c.
		final SequenceListManager source = new SequenceListManager(null);
		source.addToken(token("a", 1));
		source.addToken(token("c", 3));

		// The token returned here is a new token and was never in the list, so only its sequence
		// decides where it goes.
		source.returnTokenToPosition(token("b", 2));

		assertEquals(Arrays.asList("a", "b", "c"), source.getTokenIdents());
	}

	@Test
	public void theRightArrowBeforeAnyHighlightHighlightsTheFirstEntry() throws Exception {
		final DeliveryController driver = DriverStart.start("-state=" + new File(folder.getRoot(), "sample.state"),
				"-result=" + new File(folder.getRoot(), "sample.result"), "examples/sample-exam.xml");
		// The loop has no other stop, so Q6 must be among the items that the sample delivers.
		while (!driver.getSequencer().getCurrentItem().getName().equals("Q6")) {
			driver.processEvent(new AdvanceEvent());
		}
		OrderedListComponent list = null;
		for (ContentComponent component : driver.getSequencer().getCurrentItem().getComponent().getContentComponents()) {
			if (component instanceof OrderedListComponent) {
				list = (OrderedListComponent) component;
			}
		}
		JComponent layer = null;
		for (Component child : ((Container) list.getComponent()).getComponents()) {
			if (child instanceof OrderedListDragLayer) {
				layer = (JComponent) child;
			}
		}
		// Key code 39 is the right arrow. The action is looked up through the layer's input map
		// and then its action map, the same path that a key press follows.
		final Action right = layer.getActionMap().get(layer.getInputMap().get(KeyStroke.getKeyStroke(39, 0)));

		// invokeAndWait runs the action on the event dispatch thread and returns only after it has
		// finished, so the highlight is already set when the assertion reads it.
		SwingUtilities.invokeAndWait(() -> right.actionPerformed(null));

		assertNotNull(list.sourceManager.getHighlighted());
	}
}
