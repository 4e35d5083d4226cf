/*
 * Pairs a point with the hotspot area it was resolved to, and orders entries by area name, then x,
 * then y, so sorted lists serialise the same way whatever the click order. Entries with a null
 * area sort before all others.
 */
package vue.exam.driver.control.items;

import java.awt.Point;

public final class PointEntry implements Comparable<PointEntry> {
    private final Point point;
    private final HotspotArea area;

    public PointEntry(final HotspotArea area, final Point point) {
        this.area = area;
        this.point = point;
    }

    @Override
    public int compareTo(final PointEntry pointEntry) {
        // Example: (A,2,9) sorts before (A,3,1) on x, (A,3,1) before (A,3,4) on y, and any A entry
        // before (B,0,0) on name.
        if (null == this.area) {
            return (null == pointEntry.area) ? 0 : -1;
        }
        if (null == pointEntry.area) {
            return 1;
        }
        if (this.area.getName().equals(pointEntry.area.getName())) {
            if (this.point.x == pointEntry.point.x) {
                return Integer.valueOf(this.point.y).compareTo(pointEntry.point.y);
            }
            return (this.point.x > pointEntry.point.x) ? 1 : -1;
        }
        else {
            return this.area.getName().compareTo(pointEntry.area.getName());
        }
    }

    /**
     * getAreaName needs a non-null area, because it calls getName on it directly.
     */
    String getAreaName() {
        return this.area.getName();
    }

    Point getPoint() {
        return this.point;
    }
}
