/*
 * Holds the shared state of a hot-spot view and paints its named areas. Callers set the zoom,
 * hover point, chosen points, icons and two area lists: group items, which drawItems paints and
 * labels, and region items, whose members it outlines and labels in the highlight style rather
 * than the normal one. Coordinates stay in image units, 15 to a pixel at zoom 1, until scalePoint
 * or scalePolygon maps them to view pixels. IconHotSpotPanel and ItemHotSpotPanel call drawItems
 * before drawing their own marks, so those marks land on top.
 */
package vue.exam.driver.ui.components.hotspot;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import vue.exam.driver.control.items.HotspotArea;

public abstract class BaseHotSpotRenderer implements HotSpotArea {
    private final HotSpotStyle highlightStyle;
    private final HotSpotStyle normalStyle;
    /**
     * Starts at 1.0, giving 1 view pixel per 15 image units until setZoomFactor changes it.
     */
    private double zoomFactor;
    /**
     * May stay null, which containsItem treats as holding nothing.
     */
    private List<HotspotArea> regionItems;
    private Point hoverPoint;
    private ImageIcon backgroundIcon;
    /**
     * Owned list; setPoints swaps its contents, not the list itself, so a list taken from
     * getPoints stays current.
     */
    private final List<Point> points;
    private List<HotspotArea> groupItems;
    
    protected BaseHotSpotRenderer( final HotSpotStyle highlightStroke, final HotSpotStyle normalStroke ) {
        this.zoomFactor = 1.0;
        this.highlightStyle = highlightStroke;
        this.normalStyle = normalStroke;
        this.points = new ArrayList<Point>();
    }

    protected HotSpotStyle getHighlightStyle() {
        return this.highlightStyle;
    }

    private List<HotspotArea> getRegionItems() {
        return this.regionItems;
    }

    @Override
    public Point getHoverPoint() {
        return this.hoverPoint;
    }

    protected List<Point> getPoints() {
        return this.points;
    }

    public HotSpotStyle getNormalStyle() {
        return this.normalStyle;
    }

    @Override
    public ImageIcon getBackgroundIcon() {
        return this.backgroundIcon;
    }

    protected Point scalePoint( final Point point ) {
        // Rounds to the nearest pixel: at zoom 2, image point (300, 150) maps to (40, 20), and x =
        // 307 gives round(40.93) = 41.
        final int xCordinate = (int)Math.round( (double)point.x * this.getZoomFactor() / 15.0 );
        final int yCordinate = (int)Math.round( (double)point.y * this.getZoomFactor() / 15.0 );
        return new Point( xCordinate, yCordinate );
    }

    /**
     * Builds a new polygon whose vertices are scaled by the same rounding rule as scalePoint,
     * leaving the item's own shape untouched.
     */
    protected Polygon scalePolygon( final Polygon poly ) {
    	final boolean flag = HotSpotStyle.flag;
        final Polygon scaledShape = new Polygon();
        int index = 0;
        while ( index < poly.npoints ) {
        	final int x = (int)Math.round( this.getZoomFactor() * (double)poly.xpoints[index] / 15.0 );
            final int y = (int)Math.round( this.getZoomFactor() * (double)poly.ypoints[index] / 15.0 );
            if(flag){
            	return scaledShape;
            }
            scaledShape.addPoint( x, y );
            ++index;
            if(flag){
            	break;
            }
        }
        return scaledShape;
    }

    @Override
    public List<HotspotArea> getGroupItems() {
        return this.groupItems;
    }

    @Override
    public double getZoomFactor() {
        return this.zoomFactor;
    }

    protected boolean containsItem( final HotspotArea item ) {
        return null != this.getRegionItems() && null != item && this.getRegionItems().contains( item );
    }

    @Override
    public void setRegionItems( final List<HotspotArea> arrayListRegionItems ) {
        this.regionItems = arrayListRegionItems;
    }

    @Override
    public void setHoverPoint( final Point point ) {
        this.hoverPoint = point;
    }

    @Override
    public void setPoints( final List<Point> points ) {
        // Copies the caller's points, so later edits to that list don't reach this renderer; a
        // null list makes addAll throw NullPointerException after the old points have already been
        // cleared.
        this.points.clear();
        this.points.addAll( points );
    }

    @Override
    public void setBackgroundIcon( final ImageIcon backgroundIcon ) {
        this.backgroundIcon = backgroundIcon;
    }

    @Override
    public void setGroupItems( final List<HotspotArea> groupItems ) {
        this.groupItems = groupItems;
    }

    @Override
    public void setZoomFactor( final double zoomFactor ) {
        this.zoomFactor = zoomFactor;
    }

	protected void drawItems( final Graphics2D graphics2d, final FontMetrics fontMetrics ) {
		final boolean flag = HotSpotStyle.flag;
		if ( null != this.getGroupItems() ) {
			// setRenderingHints replaces all hints on the graphics, so antialiasing and quality
			// rendering also carry into whatever the caller draws afterwards.
			final RenderingHints renderingHints = new RenderingHints(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			renderingHints.put(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);
			graphics2d.setRenderingHints(renderingHints);
			// The normal style's fill RGB with its fill alpha, built once for the whole loop.
			final Color color = this.getNormalStyle().getFillColor();
			final Color fillColor = new Color(color.getRed(), color.getGreen(),
					color.getBlue(), this.getNormalStyle().getFillAlpha());
			for (final HotspotArea item : this.getGroupItems()) {
				// Set again for each item, because the previous item's outline and label colours
				// are still on the graphics.
				graphics2d.setColor(fillColor);
				if (item.getShape() instanceof Polygon) {
					final Polygon poly = this.scalePolygon((Polygon) item
							.getShape());
					if (this.getNormalStyle().getFillAlpha() > '\0') {
						graphics2d.fillPolygon(poly);
					}
					if ( this.containsItem( item ) ) {
						graphics2d.setStroke( getHighlightStyle().getStroke() );
						graphics2d.setColor( this.getHighlightStyle().getLineColor() );
						if ( flag ) {
							graphics2d.setStroke( this.getNormalStyle().getStroke() );
							graphics2d.setColor( this.getNormalStyle().getLineColor() );
						}
					}
					else {
						graphics2d.setStroke( this.getNormalStyle().getStroke() );
						graphics2d.setColor( this.getNormalStyle().getLineColor() );
					}
					graphics2d.drawPolygon( poly );
				}
				// Centres the label on the bounding box: a name 40 pixels wide with ascent 12
				// starts 20 pixels left of the centre, with its baseline 6 below it. Labels go on
				// any shape, outlines only on polygons.
				final int x = fontMetrics.stringWidth( item.getName() ) / 2;
				final int y = fontMetrics.getAscent() / 2;
				final Point scaledPoint = this.scalePoint( new Point( (int)item.getShape().getBounds2D().getCenterX(), (int)item.getShape().getBounds2D().getCenterY() ) );
				graphics2d.setColor( this.containsItem( item ) ? this.getHighlightStyle().getLineColor() : this.getNormalStyle().getLineColor() );
				graphics2d.drawString( item.getName(), scaledPoint.x - x, scaledPoint.y + y );
				if ( flag ) {
					break;
				}
			}
		}
	}
}
