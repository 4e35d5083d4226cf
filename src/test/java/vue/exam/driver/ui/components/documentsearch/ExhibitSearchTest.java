package vue.exam.driver.ui.components.documentsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.init.BeanType;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.init.StandaloneDeliveryInitializer;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.ui.components.documentsearch.DocumentSearchController.SearchStatus;

/**
 * The search of the frame's search panel goes through the item's page, then its exhibits' pages: each match in
 * turn, then the end of the text; a search kept to the item's page does not find what only an exhibit holds.
 * The panel shows only on an item that allows Find.
 */
public class ExhibitSearchTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theFindRowShowsOnlyOnAnItemThatAllowsFind() throws Exception {
		// the seed 1 begins with Q4, which allows Find, then Q10, which does not
		var initializer = new StandaloneDeliveryInitializer(new String[] { "-seed=1",
				"-state=" + new File(folder.getRoot(), "s.state"), "-result=" + new File(folder.getRoot(), "s.result"),
				"examples/sample-exam.xml" }) {
			// Finds the search panel inside the delivery frame bean of the initializer's context.
			Component panel() {
				return DriverStart.find((JFrame) context.getBean(BeanType.DELIVERY_FRAME.getName()), DocumentSearchPanel.class);
			}
		};
		DeliveryController driver = DriverStart.start(initializer, -1);
		Component panel = initializer.panel();
		assertTrue(panel.isVisible());
		driver.processEvent(new AdvanceEvent());
		// An empty task waited on runs after the pending event thread tasks, so the panel's
		// visibility is up to date.
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(panel.isVisible());
		// Finishing as suspended ends the delivery that this test started.
		driver.finish(DeliveryResult.SUSPENDED);
	}

	@Test
	public void matchesInTheExhibitsAreFoundInTurnUnlessTheSearchIsKeptToTheItem() {
		final DocumentSearchController search = new DocumentSearchController(Color.YELLOW);
		search.addText(new PageSearchHandler("Q4", Arrays.asList(new Text("Read the exhibit, then describe the orbit."))));
		search.addText(new PageSearchHandler("Exhibit", Arrays.asList(new Text("The Earth orbits the Sun"),
				new Text("Kepler: the Sun is at one focus."))));
		final DocumentSearchInfo info = new DocumentSearchInfo();
		info.setSearchPattern("Sun");

		// "Sun" is not on Q4's page but once in each exhibit text: two matches, then the end of
		// the document.
		assertEquals(SearchStatus.OK, search.search(info, null));
		assertEquals(SearchStatus.OK, search.search(info, null));
		assertEquals(SearchStatus.END_OF_DOCUMENT, search.search(info, null));
		// Kept to Q4's page, the search finds no "Sun" at all.
		assertEquals(SearchStatus.NO_HITS, search.search(info, Collections.singletonList("Q4")));
		info.setSearchPattern("orbit");
		assertEquals(SearchStatus.OK, search.search(info, Collections.singletonList("Q4")));
	}

	/** A text that finds the pattern after its last match. */
	private static final class Text implements SearchResultHandler {
		private final String text;
		private int next;

		Text(final String text) {
			this.text = text;
		}

		@Override
		public boolean highlightMatch(final DocumentSearchInfo searchInfo, final Color highlightColor) {
			// A new search starts at 0; otherwise the search starts one past the last match, e.g.
			// "Sun" in "The Earth orbits the Sun" is at 21, so the next search starts at 22.
			final int match = text.indexOf(searchInfo.getSearchPattern(), searchInfo.isNewSearch() ? 0 : next);
			// The shared search info is marked as no longer new by the first text that reads it.
			searchInfo.setNewSearch(false);
			// On a miss the match is -1, so next becomes 0 and the next search starts over.
			next = match + 1;
			return match >= 0;
		}

		@Override
		public void clearHighlight() {
			next = 0;
		}
	}
}
