/*
 * Builds a DefaultLookAndFeelController from a small XML resource document holding one font and
 * one colour. The tests check equality of zoom factors, the listener call on a zoom change, and
 * the fallbacks for fonts and colours the document lacks. Scaling is applied by the listeners
 * through adjustFont, while the controller's own fonts keep their design size.
 */
package vue.exam.driver.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.core.resource.XMLResourceProvider;

/**
 * The look and feel controller hands out the fonts and colours of the resources; a zoom change reaches the
 * components that listen, which scale the design fonts by the new factor.
 */
public class LookAndFeelZoomTest {

	private static DefaultLookAndFeelController controller() {
		// The category named by DefaultLookAndFeelController.CATEGORY defines only the normal 12
		// point Dialog font and the background colour. Every other font or colour that the tests
		// read comes from a fallback.
		String xml = "<resources><category name='" + DefaultLookAndFeelController.CATEGORY + "'>"
				+ "<font name='normal' family='Dialog' size='12'/>"
				+ "<color name='background' value='#102030'/>"
				+ "</category></resources>";
		return new DefaultLookAndFeelController(new ResourceProviderAdaptor(
				new XMLResourceProvider(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), true)));
	}

	@Test
	public void equalZoomFactorsAreOneKey() {
		// Two ZoomFactor instances with the same label and factor collapse to one HashSet entry,
		// so equality and hash code go by value. The next test uses this when it sets an equal
		// factor.
		assertEquals(1, new HashSet<ZoomFactor>(Arrays.asList(new ZoomFactor("150%", 1.5),
				new ZoomFactor("150%", 1.5))).size());
	}

	@Test
	public void aZoomChangeReachesTheListeningComponents() {
		final DefaultLookAndFeelController lookAndFeel = controller();
		final ZoomFactor normal = new ZoomFactor("100%", 1.0);
		final ZoomFactor large = new ZoomFactor("150%", 1.5);
		// Only these two factors can be set. The 2.0 factor tried further down is not among them
		// and is refused.
		lookAndFeel.setZoomFactors(new ZoomFactor[] { normal, large });
		final JLabel label = new JLabel();
		final List<LookAndFeelController> calls = new ArrayList<LookAndFeelController>();
		lookAndFeel.addLookAndFeelListener(controller -> {
			calls.add(controller);
			// The listener rescales the design font: 12 points times 1.5 gives the 18 expected on
			// the label. The controller's NORMAL font stays at 12.
			label.setFont(controller.adjustFont(controller.getFont(LookAndFeelController.FontCategory.NORMAL)));
		});

		lookAndFeel.setZoomFactor(large);

		assertEquals(1, calls.size());
		assertSame(lookAndFeel, calls.get(0));
		assertEquals(18f, label.getFont().getSize2D(), 0.01f);
		assertEquals(12, lookAndFeel.getFont(LookAndFeelController.FontCategory.NORMAL).getSize());
		assertSame(large, lookAndFeel.getZoomFactor());

		// This distinct but equal factor matches the current one, so no listener call follows and
		// the count stays at 1.
		lookAndFeel.setZoomFactor(new ZoomFactor("150%", 1.5));
		assertEquals(1, calls.size());
		try {
			lookAndFeel.setZoomFactor(new ZoomFactor("200%", 2.0));
			fail("a factor that is not offered is refused");
		}
		catch (IllegalArgumentException expected) {
			assertSame(large, lookAndFeel.getZoomFactor());
		}
	}

	@Test
	public void coloursAndFontsMissingInTheResourcesFallBackToTheirCategory() {
		DefaultLookAndFeelController lookAndFeel = controller();

		assertEquals(new Color(0x102030), lookAndFeel.getBackgroundColor());
		// The resources have no foreground colour, so black is used. The small font likewise takes
		// its category's fallback size, and forName returns null for an unknown name.
		assertEquals(Color.BLACK, lookAndFeel.getForegroundColor());
		assertEquals(LookAndFeelController.FontCategory.SMALL.getFallbackSize(),
				lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL).getSize());
		assertSame(LookAndFeelController.FontCategory.TEXT_ENTRY, LookAndFeelController.FontCategory.forName("textEntry"));
		assertEquals(null, LookAndFeelController.FontCategory.forName("huge"));
		assertEquals(1, lookAndFeel.getColorSchemes().size());
		assertSame(lookAndFeel.getDefaultColorScheme(), lookAndFeel.getColorScheme());
	}
}
