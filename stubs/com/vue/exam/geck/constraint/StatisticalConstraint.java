/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): a statistical constraint. */
package com.vue.exam.geck.constraint;

import com.vue.exam.geck.item.Item;

import java.util.Collection;

/**
 * Keeps the mean of a numeric item property over a form within bounds.
 */
public final class StatisticalConstraint {

    private final String property;
    private final double min;
    private final double max;

    public StatisticalConstraint(String property, double min, double max) {
        if (property == null || min > max) {
            throw new IllegalArgumentException("property must be given and min not above max");
        }
        this.property = property;
        this.min = min;
        this.max = max;
    }

    public String getProperty() {
        return property;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    /**
     * @param items the items of a form
     * @return true if the mean of the property over the items holding it is within the bounds
     */
    public boolean isSatisfiedBy(Collection<Item> items) {
        double sum = 0;
        int count = 0;
        for (Item item : items) {
            String value = item.getProperties().get(property);
            if (value != null) {
                sum += Double.parseDouble(value.trim());
                count++;
            }
        }
        if (count == 0) {
            return false;
        }
        double mean = sum / count;
        return mean >= min && mean <= max;
    }

    @Override
    public String toString() {
        return "mean " + property + " in [" + min + ", " + max + ']';
    }
}
