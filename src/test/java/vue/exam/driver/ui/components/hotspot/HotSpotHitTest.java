/*
 * Checks how three hot-spot panels map a click to a chosen point. The first is an ItemHotSpotPanel
 * with square regions, the second an IconHotSpotPanel with a 10x10 icon marker, and the third a
 * panel that ImageHotSpotPanelFactory builds from a content node with one region. Clicks, chosen
 * points and region corners all use the same coordinate space. One style object is shared by every
 * panel.
 */
package vue.exam.driver.ui.components.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.ImageIcon;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.core.resource.XMLResourceProvider;
import vue.exam.driver.control.items.HotspotArea;

/**
 * A click on a hot spot finds the chosen point it hits: inside the region of a chosen point, or
 * within the marker of a chosen point.
 */
public class HotSpotHitTest {

	/**
	 * One style serves both style arguments of each panel and also every highlight lookup.
	 */
	private static final HotSpotStyle STYLE = new HotSpotStyle(Color.BLACK, 1, false, Color.RED, 64);

	/**
	 * Builds a square region with corners at (from, from), (to, from), (to, to) and (from, to).
	 * For example, square("A", 0, 1500) covers 0 to 1500 on both axes.
	 */
	private static HotspotArea square(final String name, final int from, final int to) {
		return new HotspotArea(name, new Point[] { new Point(from, from), new Point(to, from), new Point(to, to),
				new Point(from, to) });
	}

	@Test
	public void clickInsideTheRegionOfAChosenPointFindsThatPoint() {
		final ItemHotSpotPanel panel = new ItemHotSpotPanel(STYLE, STYLE,
				Arrays.asList(square("A", 0, 1500), square("B", 3000, 4500)), (name, highlight) -> STYLE, false);
		// The only chosen point, (750, 750), lies inside region A.
		panel.setPoints(Collections.singletonList(new Point(750, 750)));

		// (100, 1400) is far from the point but inside A, so it finds the point. (3500, 3500) is
		// inside B, which has no chosen point. (2000, 2000) falls in the gap between A and B.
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
		// 10 pixels × 15 units = 150 units, which reaches 75 units either side of 1500. (1570,
		// 1430) is 70 away on each axis, so it is on the marker; (1580, 1500) is 80 away, so it is
		// not.
		assertNull(panel.findPoint(new Point(1580, 1500)));
	}

	@Test
	public void aHotSpotWhoseContentDefinesRegionsTakesAClickByItsRegion() throws Exception {
		final ContentNode node = new ContentNode(NodeType.HOT_SPOT_COMPONENT, "image");
		final ContentNode image = new ContentNode(NodeType.BLOCK, "planets");
		image.setAttribute(AttributeKey.IMAGE_URI, "resources/images/hotspot-planets.png");
		node.setAttribute(AttributeKey.HOT_SPOT_BACKGROUND_IMAGE, image);
		node.setAttribute(AttributeKey.HOT_SPOT_MARKER_IMAGE, image);
		final ContentNode region = new ContentNode(NodeType.BLOCK, "A");
		region.setAttribute(AttributeKey.VALUE, "A");
		// The X and Y arrays pair up by index into the corners (0,0), (1500,0), (1500,1500) and
		// (0,1500), the same square as region A above.
		region.setAttribute(AttributeKey.X_COORD, new Integer[] { 0, 1500, 1500, 0 });
		region.setAttribute(AttributeKey.Y_COORD, new Integer[] { 0, 0, 1500, 1500 });
		node.setAttribute(AttributeKey.RESPONSES, new ContentNode[] { region });
		// The resource provider reads the en-US XML in src/main/resources, and the panel is
		// created at scale 1.0.
		final HotSpotPanel panel = new ImageHotSpotPanelFactory(new ResourceProviderAdaptor(new XMLResourceProvider(
				new FileInputStream("src/main/resources/resources/en-US.xml"), true)))
				.createPanel(node, 1.0, new Font("Dialog", Font.PLAIN, 12), new MouseAdapter() { });
		panel.setMarkerPoints(Collections.singletonList(new Point(750, 750)));

		// far from the marker, but in the region of the chosen point
		assertEquals(new Point(750, 750), panel.findSelection(new Point(100, 1400)));
	}
}
