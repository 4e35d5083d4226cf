package vue.exam.driver.ui.components.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.ImageIcon;

import org.junit.Test;

import vue.exam.driver.control.items.HotspotArea;

/**
 * A click on a hot spot finds the chosen point it hits: inside the region of a chosen point, or
 * within the marker of a chosen point.
 */
public class HotSpotHitTest {

	private static final HotSpotStyle STYLE = new HotSpotStyle(Color.BLACK, 1, false, Color.RED, 64);

	private static HotspotArea square(final String name, final int from, final int to) {
		return new HotspotArea(name, new Point[] { new Point(from, from), new Point(to, from), new Point(to, to),
				new Point(from, to) });
	}

	@Test
	public void clickInsideTheRegionOfAChosenPointFindsThatPoint() {
		final ItemHotSpotPanel panel = new ItemHotSpotPanel(STYLE, STYLE,
				Arrays.asList(square("A", 0, 1500), square("B", 3000, 4500)), (name, highlight) -> STYLE, false);
		panel.setPoints(Collections.singletonList(new Point(750, 750)));

		assertEquals(new Point(750, 750), panel.findPoint(new Point(100, 1400)));
		assertNull("region without a chosen point", panel.findPoint(new Point(3500, 3500)));
		assertNull("outside every region", panel.findPoint(new Point(2000, 2000)));
	}

	@Test
	public void clickOnTheMarkerFindsThePointAndBesideItNothing() {
		final IconHotSpotPanel panel = new IconHotSpotPanel(STYLE, STYLE);
		panel.setIcon(new ImageIcon(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB)));
		panel.setPoints(Collections.singletonList(new Point(1500, 1500)));

		// the marker covers 15 units per pixel of the 10x10 icon around the point
		assertEquals(new Point(1500, 1500), panel.findPoint(new Point(1570, 1430)));
		assertNull(panel.findPoint(new Point(1580, 1500)));
	}
}
