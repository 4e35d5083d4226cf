package vue.exam.core.util;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * Geometry computations on polygons.
 */
public final class ComputationalGeometry {

	private ComputationalGeometry() {
	}

	/**
	 * Returns a point with integer coordinates inside the simple polygon: the midpoint of the widest
	 * stretch of a horizontal line through the polygon, trying lines from the middle of its bounds
	 * outwards. Returns <code>null</code> for a polygon with no interior point.
	 */
	public static Point findSinglePointInsideSimplePolygon(Polygon polygon) {
		Rectangle bounds = polygon.getBounds();
		if (polygon.npoints < 3 || bounds.isEmpty()) {
			return null;
		}
		int middle = bounds.y + bounds.height / 2;
		for (int offset = 0; offset <= bounds.height; offset++) {
			for (int sign = 1; sign >= -1; sign -= 2) {
				int y = middle + sign * offset;
				Point point = widestInside(polygon, bounds, y);
				if (point != null) {
					return point;
				}
			}
		}
		return null;
	}

	private static Point widestInside(Polygon polygon, Rectangle bounds, int y) {
		int bestStart = 0;
		int bestLength = 0;
		int start = -1;
		for (int x = bounds.x; x <= bounds.x + bounds.width; x++) {
			if (polygon.contains(x, y)) {
				if (start < 0) {
					start = x;
				}
				int length = x - start + 1;
				if (length > bestLength) {
					bestLength = length;
					bestStart = start;
				}
			} else {
				start = -1;
			}
		}
		return bestLength > 0 ? new Point(bestStart + (bestLength - 1) / 2, y) : null;
	}
}
