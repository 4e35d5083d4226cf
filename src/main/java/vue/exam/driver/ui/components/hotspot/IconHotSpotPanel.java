/*
 * Marks chosen points with the marker icon, centred on its point, over the areas that drawItems
 * paints first. Points stay in image units: findPoint tests a query in those units against a box
 * 15 times the icon's pixel size, while getCursor tests a view position against the icon's
 * on-screen box. setIcon must run before findPoint, getCursor or draw is called with points
 * present, since all three read the icon size.
 */
package vue.exam.driver.ui.components.hotspot;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.ImageIcon;

public class IconHotSpotPanel extends BaseHotSpotRenderer {
    private ImageIcon icon;

    /**
     * Takes the normal style first and the highlight style second, and passes them up in the
     * reverse order, which is the order the base constructor expects.
     */
    public IconHotSpotPanel( final HotSpotStyle normalStroke, final HotSpotStyle highlightStroke ) {
        super( highlightStroke, normalStroke );
    }

    @Override
    public Point findPoint( final Point point ) {
    	final boolean flag = HotSpotStyle.flag;
        final Iterator<Point> iterator = this.getPoints().iterator();
        while ( iterator.hasNext() ) {
            final Point somePoint = iterator.next();
            // Icon size in image units: a 20-pixel icon spans 300 units, so the box reaches 150
            // units on either side of the point.
            final int iconWidth = 15 * this.icon.getIconWidth();
            final int iconHeight = 15 * this.icon.getIconHeight();
            final Rectangle boundingBox = new Rectangle( somePoint.x - iconWidth / 2, somePoint.y - iconHeight / 2, iconWidth, iconHeight );
            if ( boundingBox.contains( point ) ) {
                // The first stored point whose box holds the query wins; the result is null when
                // none does or when no points exist.
                return somePoint;
            }
            if(flag){
            	break;
            }
        }
        return null;
    }

    @Override
    public Cursor getCursor( final Point point ) {
        // Default cursor over a marker, and Cursor type 1, the crosshair, anywhere else.
        if ( this.isHoveringPoint( point ) ) {
            return Cursor.getDefaultCursor();
        }
        return Cursor.getPredefinedCursor( 1 );
    }

    @Override
    public ImageIcon getIcon() {
        return this.icon;
    }

    private boolean isHoveringPoint( final Point point ) {
    	final boolean flag = HotSpotStyle.flag;
    	boolean found = false;
        if ( !this.getPoints().isEmpty() ) {
        	final int halfWidth = this.icon.getIconWidth() / 2;
        	final int halfHeight = this.icon.getIconHeight() / 2;
        	final Iterator<Point> iterator = this.getPoints().iterator();
            while ( iterator.hasNext() ) {
                final Point somePoint = iterator.next();
                // Maps the stored point to view pixels, truncating, then shifts it by half the
                // icon so the box is centred on the point, as draw centres the image.
                final int xCordinate = (int)( somePoint.getX() * this.getZoomFactor() / 15.0 ) - halfWidth;
                final int yCordinate = (int)( somePoint.getY() * this.getZoomFactor() / 15.0 ) - halfHeight;
                final boolean contains = new Rectangle( xCordinate, yCordinate, this.icon.getIconWidth(), this.icon.getIconHeight() ).contains( point );
                if ( flag ) {
                    return contains;
                }
                if ( contains ) {
                    found = true;
                    if ( !flag ) {
                        break;
                    }
                }
                if ( flag ) {
                    break;
                }
            }
        }
        return found;
    }

    @Override
    public void draw( final Graphics2D graphics2d, final FontMetrics fontMetrics ) {
    	final boolean flag = HotSpotStyle.flag;
        this.drawItems( graphics2d, fontMetrics );
        if ( !this.getPoints().isEmpty() ) {
        	final int halfWidth = this.icon.getIconWidth() / 2;
        	final int halfHeight = this.icon.getIconHeight() / 2;
        	final Iterator<Point> iterator = this.getPoints().iterator();
            while ( iterator.hasNext() ) {
                final Point scaledPoint = this.scalePoint( iterator.next() );
                // Half-size offsets centre the image on the scaled point.
                graphics2d.drawImage( this.icon.getImage(), scaledPoint.x - halfWidth, scaledPoint.y - halfHeight, null );
                if ( flag ) {
                    break;
                }
            }
        }
    }

    @Override
    public void setIcon( final ImageIcon icon ) {
        this.icon = icon;
    }
}
