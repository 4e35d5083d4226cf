/*
 * Drives HighlightMarkupAction, StrikethroughMarkupAction and RemoveMarkupAction against a
 * recording markup component and checks which component calls they make and in what order. Each
 * call is stored as a line holding the method name, the colour if there is one, and start-end
 * ranges, so a whole sequence is checked in one equality. The third test checks which actions
 * collide: highlights of any colour with each other, strikethroughs with each other, and a
 * highlight remover with highlights, but never across kinds. It also checks that newInstance gives
 * an equal action.
 */
package vue.exam.driver.ui.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupController;
import com.vue.exam.module.ui.markup.MarkupRegion;

/**
 * Highlights and strikethroughs are added to, moved on and removed from a markup component;
 * a highlight does not collide with a strikethrough.
 */
public class MarkupActionTest {

	@Test
	public void aHighlightIsAddedMovedAndRemovedInItsColour() {
		final RecordingComponent text = new RecordingComponent();
		final HighlightMarkupAction yellow = new HighlightMarkupAction(Color.YELLOW);

		// Add, modify and remove follow the region: the highlight is added over 2-5, then changed
		// to 2-4, so the removal must name the new region 2-4.
		yellow.performMarkupAction(text, new MarkupRegion(2, 5));
		yellow.performModifyMarkup(text, new MarkupRegion(2, 5), new MarkupRegion(2, 4));
		yellow.performRemoveMarkup(text, new MarkupRegion(2, 4));

		// The expected colour text comes from Color.toString, the same conversion the recorder's
		// string concatenation uses, so the expected lines match whatever form that takes.
		final String colour = Color.YELLOW.toString();
		assertEquals(Arrays.asList("addHighlight " + colour + " 2-5", "changeHighlight " + colour + " 2-5 2-4",
				"removeHighlight " + colour + " 2-4"), text.calls);
	}

	@Test
	public void aStrikethroughIsAddedAndRemoved() {
		final RecordingComponent text = new RecordingComponent();
		final StrikethroughMarkupAction strike = new StrikethroughMarkupAction();

		strike.performMarkupAction(text, new MarkupRegion(0, 3));
		strike.performRemoveMarkup(text, new MarkupRegion(0, 3));

		assertEquals(Arrays.asList("addStrikethrough 0-3", "removeStrikethrough 0-3"), text.calls);
	}

	@Test
	public void highlightsAndStrikethroughsCollideOnlyWithTheirOwnKind() {
		final MarkupAction yellow = new HighlightMarkupAction(Color.YELLOW);
		final MarkupAction green = new HighlightMarkupAction(Color.GREEN);
		final MarkupAction strike = new StrikethroughMarkupAction();
		final MarkupAction removeHighlights = new RemoveMarkupAction(HighlightMarkupAction.class);

		// Yellow and green collide although their colours differ, so colour plays no part in
		// whether two highlights collide.
		assertTrue(yellow.collidesWithMarkupAction(green));
		assertFalse(yellow.collidesWithMarkupAction(strike));
		assertTrue(strike.collidesWithMarkupAction(new StrikethroughMarkupAction()));
		assertFalse(strike.collidesWithMarkupAction(yellow));
		// The remover built for HighlightMarkupAction collides with a highlight of any colour, but
		// not with a strikethrough.
		assertTrue(removeHighlights.collidesWithMarkupAction(green));
		assertFalse(removeHighlights.collidesWithMarkupAction(strike));
		// newInstance is expected to give an action equal to its source, with yellow keeping its
		// colour.
		assertEquals(yellow, yellow.newInstance());
		assertEquals(strike, strike.newInstance());
	}

	/** Records the markup calls it receives. */
	private static final class RecordingComponent implements MarkupComponent {
		/**
		 * Every call in the order received. Tests compare the whole list, so an extra call such as
		 * configure or release would fail the comparison.
		 */
		final List<String> calls = new ArrayList<String>();

		/**
		 * Writes a region as start-end; for example, MarkupRegion(2, 5) becomes 2-5.
		 */
		private static String range(final MarkupRegion region) {
			return region.getStart() + "-" + region.getEnd();
		}

		@Override
		public void configure(final MarkupController controller, final Color strikethroughColor,
				final boolean allowHighlighting, final boolean allowStrikethrough) {
			calls.add("configure");
		}

		@Override
		public void addHighlight(final Color color, final MarkupRegion region) {
			calls.add("addHighlight " + color + " " + range(region));
		}

		@Override
		public void changeHighlight(final Color color, final MarkupRegion oldRegion, final MarkupRegion newRegion) {
			// The old region comes before the new one, so changing 2-5 to 2-4 is recorded as "2-5
			// 2-4".
			calls.add("changeHighlight " + color + " " + range(oldRegion) + " " + range(newRegion));
		}

		@Override
		public void removeHighlight(final Color color, final MarkupRegion region) {
			calls.add("removeHighlight " + color + " " + range(region));
		}

		@Override
		public void addStrikethrough(final MarkupRegion region) {
			calls.add("addStrikethrough " + range(region));
		}

		@Override
		public void changeStrikethrough(final MarkupRegion oldRegion, final MarkupRegion newRegion) {
			calls.add("changeStrikethrough " + range(oldRegion) + " " + range(newRegion));
		}

		@Override
		public void removeStrikethrough(final MarkupRegion region) {
			calls.add("removeStrikethrough " + range(region));
		}

		@Override
		public void removeExistingSelection() {
			calls.add("removeExistingSelection");
		}

		@Override
		public void release() {
			calls.add("release");
		}
	}
}
