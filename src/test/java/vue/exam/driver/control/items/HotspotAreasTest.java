/*
 * Tests a hot spot response model built from a content node whose RESPONSES attribute lists area
 * nodes, each holding a name and matching X and Y vertex arrays. The shared helper builds the
 * response with a factory that returns null for every model and view, so only the model is
 * exercised. Each test sets points or a response string, then reads back the candidate response,
 * the written response, the per-point values or the points. The tests cover which area a point
 * maps to, how isValidInput judges point counts, refusal of an initial response whose named area
 * does not hold its point, and a written response read back unchanged.
 */
package vue.exam.driver.control.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.inputs.PointSetInput;

/**
 * A hot spot response reads its areas from its content: a point in an area's polygon answers the
 * area's name, a point elsewhere the area without vertices; a single-point response refuses two points.
 */
public class HotspotAreasTest {

	/**
	 * Builds one area whose value is its name; xs and ys are vertex coordinates in matching order,
	 * and null for both gives an area with no vertices.
	 */
	private static ContentNode area(String name, Integer[] xs, Integer[] ys) {
		ContentNode area = new ContentNode(NodeType.BLOCK, name);
		area.setAttribute(AttributeKey.VALUE, name);
		area.setAttribute(AttributeKey.X_COORD, xs);
		area.setAttribute(AttributeKey.Y_COORD, ys);
		return area;
	}

	/** A multiple response over the areas A and B side by side. */
	private static ContentNode pointSet() {
		// A spans x 300..2400 and B spans x 3000..5100, both over y 375..1875, so (1350,1035) lies
		// in A, (4000,1035) lies in B, and any x between 2400 and 3000 lies in neither.
		ContentNode node = new ContentNode(NodeType.HOT_SPOT_COMPONENT, "point set");
		node.setAttribute(AttributeKey.RESPONSES, new ContentNode[] {
				area("A", new Integer[] { 300, 2400, 2400, 300 }, new Integer[] { 375, 375, 1875, 1875 }),
				area("B", new Integer[] { 3000, 5100, 5100, 3000 }, new Integer[] { 375, 375, 1875, 1875 }) });
		// Marked multiple, so the response can hold several points; the tests below set two.
		node.setAttribute(AttributeKey.IS_MULTIPLE_RESPONSE, Boolean.TRUE);
		return node;
	}

	/**
	 * Both factory methods return null, so no sub-models or views are made; the tests read only
	 * the model itself.
	 */
	private static HotspotResponse response(ContentNode node) {
		return new HotspotResponse(node, new ResponseModelFactory<HotspotResponse>() {
			public ResponseModel createResponseModel(ContentNode n) {
				return null;
			}

			public ResponseView createController(int index, ContentNode n, HotspotResponse model) {
				return null;
			}
		}, new HotspotDefinitionImpl(), true);
	}

	@Test
	public void pointsAnswerTheAreaTheyFallIn() {
		ContentNode node = new ContentNode(NodeType.HOT_SPOT_COMPONENT, "hot spot");
		node.setAttribute(AttributeKey.RESPONSES, new ContentNode[] {
				area("A", new Integer[] { 300, 2400, 2400, 300 }, new Integer[] { 375, 375, 1875, 1875 }),
				area("none", null, null) });
		HotspotResponse response = response(node);

		// 300 <= 1350 <= 2400 and 375 <= 1035 <= 1875, so the point lies inside A and the
		// candidate response is A's name.
		response.setPoints(Collections.singletonList(new Point(1350, 1035)));
		assertEquals("A", response.getCandidateResponse());
		// x 4000 is past A's right edge at 2400, and this node has no B, so the point falls to the
		// area without vertices, "none".
		response.setPoints(Collections.singletonList(new Point(4000, 1035)));
		assertEquals("none", response.getCandidateResponse());
		// isValidInput is true for the input the controller refuses
		assertTrue(response.isValidInput(new PointSetInput(Arrays.asList(new Point(1, 1), new Point(2, 2)))));
		assertFalse(response.isValidInput(new PointSetInput(new Point(1, 1))));
	}

	@Test(expected = IllegalArgumentException.class)
	public void anInitialResponseNamingAnotherAreaIsRefused() {
		ContentNode node = pointSet();
		// The initial response has the form name,x,y; the point (1350,1035) lies in A but the
		// entry names B, so building the response throws IllegalArgumentException.
		node.setAttribute(AttributeKey.INITIAL_RESPONSE, "B,1350,1035");
		response(node);
	}

	@Test
	public void aPointOutsideEveryAreaSortsBeforeOneInAnArea() {
		PointEntry inA = new PointEntry(new HotspotArea("A"), new Point(1, 1));
		PointEntry outside = new PointEntry(null, new Point(2, 2));
		// An entry with a null area compares lower than one with an area, so outside points sort
		// first; compareTo gives exactly 1 and -1 here, not just the signs.
		assertEquals(1, inA.compareTo(outside));
		assertEquals(-1, outside.compareTo(inA));
	}

	@Test
	public void aPointSetTakesNoMorePointsThanItsMaximum() {
		ContentNode node = pointSet();
		node.setAttribute(AttributeKey.MAX_RESPONSES, Integer.valueOf(2));
		HotspotResponse response = response(node);

		Point a = new Point(1350, 1035), b = new Point(4000, 1035), c = new Point(400, 400);
		// The same sense as in the first test holds: two points, within the maximum of 2, give
		// false, while three, one over the maximum, give true.
		assertFalse(response.isValidInput(new PointSetInput(Arrays.asList(a, b))));
		assertTrue(response.isValidInput(new PointSetInput(Arrays.asList(a, b, c))));
		response.setPoints(Arrays.asList(a, b));
		// One value per point in point order: a lies in A and b in B.
		assertEquals(Arrays.asList("A", "B"), response.getResponseValues());
	}

	@Test
	public void aWrittenResponseIsReadBackPointForPoint() {
		ContentNode node = pointSet();
		HotspotResponse written = response(node);
		written.setPoints(Arrays.asList(new Point(4000, 1035), new Point(1350, 1035)));

		// The points were set B first, yet the written response lists A's entry first; entries are
		// name,x,y joined by semicolons, and the candidate response keeps only the names.
		assertEquals("A,1350,1035;B,4000,1035", written.getResponse());
		assertEquals("A;B", written.getCandidateResponse());
		HotspotResponse read = response(node);
		// A fresh response on the same node parses the written string back into points in written
		// order, A's point before B's.
		read.setResponse(written.getResponse());
		assertEquals(Arrays.asList(new Point(1350, 1035), new Point(4000, 1035)), read.getPoints());
		assertTrue(read.isValidResponse(read.getCandidateResponse()));
		// C names no area of this node, so "A;C" is not a valid response.
		assertFalse(read.isValidResponse("A;C"));
	}
}
