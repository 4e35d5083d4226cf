package vue.exam.driver.ui.components.hotspot;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;

import javax.swing.ImageIcon;

import vue.exam.driver.control.items.HotspotArea;

/**
 * How a hot spot panel shows and finds the points chosen by the candidate on its image. Points
 * are in full image coordinates (15 units per pixel at zoom 1); the hover point is a point of
 * the zoomed view.
 */
public interface HotSpotArea {

	/**
	 * @param point a point in full image coordinates
	 * @return the chosen point hit by the point, or <code>null</code>
	 */
	Point findPoint(Point point);

	/**
	 * @param point a point of the zoomed view
	 * @return the cursor shown there
	 */
	Cursor getCursor(Point point);

	/**
	 * Draws the regions and the chosen points.
	 */
	void draw(Graphics2D graphics, FontMetrics fontMetrics);

	ImageIcon getIcon();

	/**
	 * @param icon the (zoomed) marker image of the chosen points
	 */
	void setIcon(ImageIcon icon);

	ImageIcon getBackgroundIcon();

	void setBackgroundIcon(ImageIcon backgroundIcon);

	Point getHoverPoint();

	void setHoverPoint(Point point);

	/**
	 * @param points the chosen points, in full image coordinates
	 */
	void setPoints(List<Point> points);

	List<HotspotArea> getGroupItems();

	/**
	 * @param groupItems the regions shown with their names
	 */
	void setGroupItems(List<HotspotArea> groupItems);

	/**
	 * @param regionItems the regions shown highlighted
	 */
	void setRegionItems(List<HotspotArea> regionItems);

	double getZoomFactor();

	void setZoomFactor(double zoomFactor);
}
