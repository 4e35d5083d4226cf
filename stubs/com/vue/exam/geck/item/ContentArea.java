/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): a content area of an item. */
package com.vue.exam.geck.item;

/**
 * A content area an item belongs to.
 */
public final class ContentArea {

    private final String name;

    public ContentArea(String name) {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("name must not be empty");
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ContentArea && name.equals(((ContentArea) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
