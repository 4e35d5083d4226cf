/*
 * Checks that ScaledTextPane's zoom factor scales the laid-out HTML and that zoomed text still
 * wraps within the pane's width.
 */
package vue.exam.driver.ui.swing.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * An HTML panel's text, headings included, grows with the zoom: its root block view scales it.
 */
public class ScaledTextPaneTest {

	@Test
	public void theZoomScalesTheWholeHtml() {
		ScaledTextPane pane = new ScaledTextPane("<html><body><h2>Kepler's laws</h2><p>Orbits are ellipses.</p></body></html>");
		// The root view's first child spans the whole document, so its preferred height covers
		// heading and paragraph together.
		float height = pane.getUI().getRootView(pane).getView(0).getPreferredSpan(javax.swing.text.View.Y_AXIS);
		pane.setZoomFactor(2.0);
		// Doubling the zoom must double that height, within half a pixel.
		assertEquals(2 * height, pane.getUI().getRootView(pane).getView(0).getPreferredSpan(javax.swing.text.View.Y_AXIS), 0.5);
	}

	@Test
	public void aZoomedTextWrapsWithinThePanesWidth() throws Exception {
		ScaledTextPane pane = new ScaledTextPane("<html><body><p>Each planet moves in an ellipse with the sun at one focus, "
				+ "and a line from the sun to the planet sweeps equal areas in equal times.</p></body></html>");
		pane.setZoomFactor(2.0);
		pane.setSize(300, 2000);
		for (int position = 0; position < pane.getDocument().getLength(); position++) {
			java.awt.Rectangle shown = pane.modelToView(position);
			// modelToView gives where each character is drawn; an x beyond 300 means a zoomed line
			// ran past the pane instead of wrapping.
			assertTrue(shown.x + " at " + position, shown.x <= 300);
		}
	}
}
