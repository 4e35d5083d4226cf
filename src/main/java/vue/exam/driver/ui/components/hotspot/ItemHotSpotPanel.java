/*
 * Treats an answer as a named area rather than a free position: a chosen point counts through the
 * area that contains it, and areas sharing a name act as one group. Chosen points and area shapes
 * are in image units, while the hover point is a view position that toModelPoint maps back. draw
 * paints the group items through drawItems, then, with highlightGroup on, the hovered group in its
 * highlight style, and last the chosen areas' groups in their normal style on top. findPoint lets
 * a click anywhere in a group return the chosen point lying in that group.
 */
package vue.exam.driver.ui.components.hotspot;

import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import vue.exam.driver.control.items.HotspotArea;

public class ItemHotSpotPanel extends BaseHotSpotRenderer {
    /**
     * An image-less icon handed out by getIcon; setIcon is ignored, since this panel marks answers
     * by painting areas.
     */
    private static final ImageIcon defaultIcon;
    /**
     * When true, hovering over an area that is not yet chosen highlights the areas that share its
     * name.
     */
    private final boolean highlightGroup;
    /**
     * Own copy of the areas, kept in the order findItem searches them.
     */
    private final List<HotspotArea> items;
    private final Cursor defaultCursor;
    private final HotSpotStyleProvider styles;
    private static final String[] strings;

    static {
        final String[] obfuscatedStrings = new String[5];
        obfuscatedStrings[0] = decode("");
        obfuscatedStrings[1] = decode("");
        obfuscatedStrings[2] = decode("");
        obfuscatedStrings[3] = decode("");
        obfuscatedStrings[4] = decode("");
        strings = obfuscatedStrings;
        defaultIcon = new ImageIcon();
    }

    public ItemHotSpotPanel( final HotSpotStyle highlightStroke, final HotSpotStyle normalStroke, final List<HotspotArea> items, final HotSpotStyleProvider styles, final boolean highlightGroup ) {
        super( highlightStroke, normalStroke );
        Validator.notEmpty( strings[3], items );
        Validator.notNull( strings[2], styles );
        (this.items = new ArrayList<HotspotArea>()).addAll( items );
        this.styles = styles;
        this.highlightGroup = highlightGroup;
        this.defaultCursor = Cursor.getDefaultCursor();
    }

    @Override
    public Point findPoint( final Point point ) {
        if ( this.getItemsAtPoints().isEmpty() ) {
            return null;
        }
        final HotspotArea item = findItem( point, this.items );
        if ( item == null ) {
            return null;
        }
        final String name = item.getName();
        Point key = null;
        final Map<Point, HotspotArea> mapPointsToItems = this.mapPointsToItems();
        // Looks for a chosen point whose area shares the clicked area's name, so a click on any
        // shape of a group returns the point chosen in that group; when several such points exist,
        // HashMap order decides which one is returned.
        for ( final Point somePoint : mapPointsToItems.keySet() ) {
            if ( name.equals( mapPointsToItems.get( somePoint ).getName() ) ) {
                key = somePoint;
                break;
            }
        }

        return key;
    }

    /**
     * Pairs chosen points with the first area containing them. A point outside all areas throws
     * IllegalStateException, so setPoints must hold only points inside some area, or findPoint can
     * throw too.
     */
    private Map<Point, HotspotArea> mapPointsToItems() {
		final boolean flag = HotSpotStyle.flag;
		final Map<Point, HotspotArea> map = new HashMap<Point, HotspotArea>();
		for (final Point point : this.getPoints()) {
			final HotspotArea item = findItem(point, this.items);
			if (item == null) {
				throw new IllegalStateException(strings[1]);
			}

			map.put(point, item);
			if (flag) {
				break;
			}
		}
		return map;
    }

    @Override
    public Cursor getCursor( final Point point ) {
        return this.defaultCursor;
    }

    @Override
    public ImageIcon getIcon() {
        return ItemHotSpotPanel.defaultIcon;
    }

    /**
     * Areas holding the chosen points, in point order; points outside all areas are skipped, and
     * two points in one area add that area twice.
     */
    private List<HotspotArea> getItemsAtPoints() {
    	final boolean flag = HotSpotStyle.flag;
        final List<HotspotArea> result = new ArrayList<HotspotArea>( this.getPoints().size() );
        for ( final Point point : this.getPoints() ) {
            final HotspotArea item = this.itemAtPoint( point );
            if ( item != null ) {
                result.add( item );
            }

            if ( flag ) {
                break;
            }
        }
        return result;
    }

    @Override
    public void draw( final Graphics2D g2d, final FontMetrics fontMetrics ) {
    	final boolean flag = HotSpotStyle.flag;

		this.drawItems(g2d, fontMetrics);
		final List<HotspotArea> itemsAtPoints = this.getItemsAtPoints();
		// The hover point is in view pixels, so it is converted to image units first; a null hover
		// point means there is no hovered area.
		final HotspotArea itemAtPoint = this.itemAtPoint(toModelPoint(
				this.getHoverPoint(), this.getZoomFactor()));
		Iterator<HotspotArea> iterator = null;
		// The hovered group is highlighted only while it is not among the chosen ones, so chosen
		// groups keep their normal style.
		if (this.highlightGroup && itemAtPoint != null
				&& !containsName(itemAtPoint.getName(), itemsAtPoints)) {
			final Iterator<HotspotArea> groupIterator = this.itemsNamed(
					itemAtPoint.getName()).iterator();
			while (groupIterator.hasNext()) {
				this.drawItem(groupIterator.next(), true, g2d);
				if (flag) {
					// the rest of the highlighted group is walked below
					iterator = groupIterator;
					break;
				}
			}
		}
		if (iterator == null) {
			iterator = itemsAtPoints.iterator();
		}
		// Paints the name groups of the chosen areas unhighlighted; a group reached through two
		// points is painted twice, so a translucent fill layers up.
		while (iterator.hasNext()) {
			final Iterator<HotspotArea> iterator2 = this.itemsNamed(
					iterator.next().getName()).iterator();
			if (flag && !iterator2.hasNext()) {
				return;
			}
			while (iterator2.hasNext()) {
				this.drawItem(iterator2.next(), false, g2d);
				if (flag) {
					break;
				}
			}
		}
    }

    private static boolean containsName( @NotNull final String name, @NotNull final List<HotspotArea> items ) {
    	final boolean flag = HotSpotStyle.flag;
        Validator.notNull( strings[0], name );
        Validator.notNull( strings[4], items );
        boolean found = false;
        for ( final HotspotArea item : items ) {
            found = name.equals( item.getName() );
            if ( flag ) {
                return found;
            }

            if ( found ) {
                found = true;
                if ( !flag ) {
                    break;
                }
            }
            if ( flag ) {
                break;
            }
        }
        return found;
    }

    /**
     * Gathers the items whose name equals the given one, in list order, so several shapes can
     * stand for one answer.
     */
    final List<HotspotArea> itemsNamed( @NotNull final String name ) {
        final boolean flag = HotSpotStyle.flag;
        Validator.notEmpty( strings[0], name );
        final List<HotspotArea> result = new ArrayList<HotspotArea>();
        final Iterator<HotspotArea> iterator = this.items.iterator();
        while ( iterator.hasNext() ) {
            final HotspotArea itemWithName = iterator.next();
            if ( name.equals( itemWithName.getName() ) ) {
                result.add( itemWithName );
            }

            if ( flag ) {
                break;
            }
        }
        return result;
    }

    private void drawItem( @Nullable final HotspotArea item, final boolean highlight, @NotNull final Graphics2D g2d ) {
        // Null items and unbounded items draw nothing.
        if ( item == null || item.isUnbounded() ) {
            return;
        }
        final HotSpotStyle style = this.styles.getStyle( item.getName(), highlight );
        final Color color = style.getFillColor();
        g2d.setColor( new Color( color.getRed(), color.getGreen(), color.getBlue(), style.getFillAlpha() ) );
        // Only polygons are painted; the fill needs an alpha above 0 and the outline a line width
        // above 0, so a style can show either one alone.
        if ( item.getShape() instanceof Polygon ) {
            final Polygon scaledShape = this.scalePolygon( (Polygon)item.getShape() );
            if ( style.getFillAlpha() > 0 ) {
                g2d.fillPolygon( scaledShape );
            }

            if ( style.getLineWidth() > 0 ) {
                g2d.setStroke( style.getStroke() );
                g2d.setColor( style.getLineColor() );
                g2d.drawPolygon( scaledShape );
            }
        }
    }

    private HotspotArea itemAtPoint( @Nullable final Point point ) {
        if ( point == null ) {
            return null;
        }
        return findItem( point, this.items );
    }

    /**
     * Returns the first item in list order whose contains accepts the point, so earlier items win
     * where areas overlap, and null when none does. Expects the point in image units.
     */
    private static HotspotArea findItem( @NotNull final Point pointInFullImageCords, @NotNull final List<HotspotArea> items ) {
        HotspotArea result = null;
        final Iterator<HotspotArea> iterator = items.iterator();
        while ( iterator.hasNext() ) {
            final HotspotArea item = iterator.next();
            if ( item.contains( pointInFullImageCords ) ) {
                result = item;
                break;
            }
        }
        return result;
    }

    @Override
    public void setIcon( final ImageIcon icon ) {
    }

    // Converts a position on the zoomed view back to full image coordinates.
    private static Point toModelPoint( @Nullable final Point point, final double zoomFactor ) {
        if ( point == null ) {
            return null;
        }
        // Divides by the zoom and truncates before multiplying by 15, so results are multiples of
        // 15: at zoom 2, view (41, 20) gives (20*15, 10*15) = (300, 150). The zoom must be
        // non-zero.
        return new Point( (int)(point.getX() / zoomFactor) * 15, (int)(point.getY() / zoomFactor) * 15 );
    }

    // Strings are stored masked with a repeating five-value XOR key.
    private static String decode( final String masked ) {
        final char[] chars = masked.toCharArray();
        for ( int index = 0; index < chars.length; index++ ) {
            final int key;
            switch ( index % 5 ) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char)( chars[index] ^ key );
        }
        return new String( chars ).intern();
    }
}
