/* Stand-in for the vendor's com.vue.core.content.ContentNode: a typed node of attribute values (used for the drag and drop canvas settings). */
package com.vue.core.content;

import java.util.HashMap;
import java.util.Map;

/** A node of content: its type and a map of attribute values keyed by enum constants. */
public class ContentNode {

    private final Enum<?> nodeType;
    private final Map<Enum<?>, Object> attributes = new HashMap<>();

    public ContentNode(Enum<?> nodeType) {
        if (nodeType == null) {
            throw new IllegalArgumentException("nodeType must not be null");
        }
        this.nodeType = nodeType;
    }

    public Enum<?> getNodeType() {
        return nodeType;
    }

    /** Sets the attribute; a null value removes it. */
    public void setAttribute(Enum<?> key, Object value) {
        if (key == null) {
            throw new IllegalArgumentException("key must not be null");
        }
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    public Object getAttribute(Enum<?> key) {
        return attributes.get(key);
    }

    @Override
    public String toString() {
        return nodeType + attributes.toString();
    }
}
