/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): the content area constraints of a form. */
package com.vue.exam.geck.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * How many items of each content area a form holds (at least, at most) and which areas are
 * delivered in order.
 */
public final class ContentAreaConstraints {

    private final Map<String, int[]> limits = new LinkedHashMap<String, int[]>();
    private final Map<String, Boolean> ordered = new LinkedHashMap<String, Boolean>();

    /**
     * @param name the content area
     * @param min the least number of its items
     * @param max the most, {@link Integer#MAX_VALUE} for no limit
     * @param inOrder true if its items are delivered in order
     */
    public void add(String name, int min, int max, boolean inOrder) {
        limits.put(name, new int[] { min, max });
        ordered.put(name, Boolean.valueOf(inOrder));
    }

    /**
     * @return the constrained content areas, in the order given
     */
    public Set<String> getAreas() {
        return Collections.unmodifiableSet(limits.keySet());
    }

    public int getMinimum(String area) {
        int[] limit = limits.get(area);
        return limit == null ? 0 : limit[0];
    }

    public int getMaximum(String area) {
        int[] limit = limits.get(area);
        return limit == null ? Integer.MAX_VALUE : limit[1];
    }

    public boolean isOrdered(String area) {
        return Boolean.TRUE.equals(ordered.get(area));
    }
}
