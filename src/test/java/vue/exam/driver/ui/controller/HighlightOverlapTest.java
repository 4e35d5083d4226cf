package vue.exam.driver.ui.controller;

import static org.junit.Assert.assertEquals;

import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupController;
import com.vue.exam.module.ui.markup.MarkupRegion;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import vue.exam.driver.ui.markup.HighlightMarkupAction;
import vue.exam.driver.ui.markup.MarkupAction;
import vue.exam.driver.ui.markup.MarkupComponentWrapper;
import vue.exam.driver.ui.markup.RemoveMarkupAction;

/**
 * Highlights made through the markup controller resolve their overlaps: a new highlight takes the text it
 * covers from an older one, one inside an older highlight splits it, a removal clears what it covers; the
 * text shown again for the item (after a move) gets the highlights that remain.
 */
public class HighlightOverlapTest {

	/**
	 * One controller serves both shows, so highlights made on the first text are kept for the
	 * second.
	 */
	private final MarkupController2 markup = new MarkupController2();

	@Test
	public void newerHighlightsWinWhereTheyOverlapAndStayForTheItemShownAgain() {
		final Text first = show();
		mark(first, 0, 10, new HighlightMarkupAction(Color.YELLOW));
		// Green 5-15 takes 5-10 from yellow 0-10, leaving yellow 0-5.
		mark(first, 5, 15, new HighlightMarkupAction(Color.GREEN));
		mark(first, 20, 30, new HighlightMarkupAction(Color.YELLOW));
		// Green 24-26 lies inside yellow 20-30 and splits it into 20-24 and 26-30.
		mark(first, 24, 26, new HighlightMarkupAction(Color.GREEN));
		// The removal of 0-2 cuts yellow 0-5 down to 2-5. Green is untouched.
		mark(first, 0, 2, new RemoveMarkupAction(HighlightMarkupAction.class));

		final Text again = show();
		// Sorting is by string, so green 24-26 comes before green 5-15, and green sorts before
		// yellow because of its red component of 0.
		Collections.sort(again.shown);
		assertEquals("[" + Color.GREEN + " 24-26, " + Color.GREEN + " 5-15, " + Color.YELLOW + " 2-5, "
				+ Color.YELLOW + " 20-24, " + Color.YELLOW + " 26-30]", again.shown.toString());
	}

	private Text show() {
		final Text text = new Text();
		// The same id "Q1" and index 0 mark the second text as the item shown again, so it
		// receives the highlights that remain.
		markup.addComponent(new MarkupComponentWrapper("Q1", 0, text), Color.BLACK, true, false);
		return text;
	}

	private void mark(final Text text, final int start, final int end, final MarkupAction action) {
		// Each selection is begun before it is set, as a drag by the candidate would do.
		text.controller.beginSelection();
		text.controller.setSelection(Collections.singletonList(new MarkupRegion(start, end)));
		markup.markup(action);
	}

	/** A text that keeps the highlights shown on it, each as its colour and range. */
	private static final class Text implements MarkupComponent {
		final List<String> shown = new ArrayList<String>();
		MarkupController controller;

		private static String entry(final Color color, final MarkupRegion region) {
			return color + " " + region.getStart() + "-" + region.getEnd();
		}

		@Override
		public void configure(final MarkupController controller, final Color strikethroughColor,
				final boolean allowHighlighting, final boolean allowStrikethrough) {
			this.controller = controller;
		}

		@Override
		public void addHighlight(final Color color, final MarkupRegion region) {
			shown.add(entry(color, region));
		}

		@Override
		public void changeHighlight(final Color color, final MarkupRegion oldRegion, final MarkupRegion newRegion) {
			// If the old entry is missing, indexOf gives -1 and set throws, which fails the test.
			shown.set(shown.indexOf(entry(color, oldRegion)), entry(color, newRegion));
		}

		@Override
		public void removeHighlight(final Color color, final MarkupRegion region) {
			// remove(Object) drops only the first equal entry.
			shown.remove(entry(color, region));
		}

		@Override
		public void addStrikethrough(final MarkupRegion region) {
		}

		@Override
		public void changeStrikethrough(final MarkupRegion oldRegion, final MarkupRegion newRegion) {
		}

		@Override
		public void removeStrikethrough(final MarkupRegion region) {
		}

		@Override
		public void removeExistingSelection() {
		}

		@Override
		public void release() {
		}
	}
}
