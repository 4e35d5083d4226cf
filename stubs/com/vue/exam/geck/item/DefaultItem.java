/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): an item of the pool. */
package com.vue.exam.geck.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An item with an identity, content areas, properties and enemies; items are equal by identity.
 */
public class DefaultItem implements Item {

    private final String identity;
    private final List<ContentArea> areas;
    private final Map<String, String> properties;
    private final Set<Item> enemies = new HashSet<Item>();

    public DefaultItem(String identity, List<ContentArea> areas, Map<String, String> properties) {
        if (identity == null || areas == null || properties == null) {
            throw new IllegalArgumentException("identity, areas and properties must not be null");
        }
        this.identity = identity;
        this.areas = Collections.unmodifiableList(new ArrayList<ContentArea>(areas));
        this.properties = Collections.unmodifiableMap(new HashMap<String, String>(properties));
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    @Override
    public List<ContentArea> getContentAreas() {
        return areas;
    }

    @Override
    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public Set<Item> getEnemies() {
        return Collections.unmodifiableSet(enemies);
    }

    @Override
    public void addEnemies(Collection<Item> items) {
        for (Item item : items) {
            if (!item.equals(this)) {
                enemies.add(item);
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Item && identity.equals(((Item) other).getIdentity());
    }

    @Override
    public int hashCode() {
        return identity.hashCode();
    }

    @Override
    public String toString() {
        return identity;
    }
}
