/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): the checks of the constraints against the item pool. */
package com.vue.exam.geck.validation;

import com.vue.exam.geck.constraint.StatisticalConstraint;
import com.vue.exam.geck.item.ContentArea;
import com.vue.exam.geck.item.ContentAreaConstraints;
import com.vue.exam.geck.item.Item;
import com.vue.exam.geck.message.ParseMessage;
import com.vue.exam.geck.message.Priority;
import com.vue.exam.geck.message.ValidationMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Checks whether a form can be assembled: the constraints could be read, each content area has at
 * least its minimum of items, the minimums fit in the form and the pool is large enough.
 */
public class ConstraintValidator {

    private final List<ParseMessage> parseMessages;
    private final ContentAreaConstraints areas;
    private final List<StatisticalConstraint> statistics;
    private final Collection<Item> items;
    private final int selectionNumber;
    private final List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

    public ConstraintValidator(List<ParseMessage> parseMessages, ContentAreaConstraints areas,
            List<StatisticalConstraint> statistics, Collection<Item> items, int selectionNumber) {
        this.parseMessages = new ArrayList<ParseMessage>(parseMessages);
        this.areas = areas;
        this.statistics = new ArrayList<StatisticalConstraint>(statistics);
        this.items = new ArrayList<Item>(items);
        this.selectionNumber = selectionNumber;
    }

    public boolean parseErrorsEncountered() {
        return !parseMessages.isEmpty();
    }

    public List<ParseMessage> getParsingMessages() {
        return Collections.unmodifiableList(parseMessages);
    }

    /**
     * @return the messages of the last check
     */
    public List<ValidationMessage> getValidationMessages() {
        return Collections.unmodifiableList(messages);
    }

    /**
     * Runs every check and keeps all messages.
     */
    public void sanityCheck() {
        performValidations(0);
    }

    /**
     * Runs every check and keeps the messages of at least the given priority.
     *
     * @param severity the ordinal of the lowest {@link Priority} kept
     */
    public void performValidations(int severity) {
        messages.clear();
        int minimums = 0;
        for (String area : areas.getAreas()) {
            int min = areas.getMinimum(area);
            int max = areas.getMaximum(area);
            int available = count(area);
            minimums += min;
            if (min > max) {
                add(severity, Priority.ERROR, "content area " + area + ": minimum " + min + " above maximum " + max);
            }
            if (available < min) {
                add(severity, Priority.ERROR, "content area " + area + ": " + available + " items for a minimum of " + min);
            }
            add(severity, Priority.DEBUG, "content area " + area + ": " + available + " items, " + min + " to " + max);
        }
        if (minimums > selectionNumber) {
            add(severity, Priority.ERROR, "the content area minimums (" + minimums + ") exceed the form size " + selectionNumber);
        }
        if (items.size() < selectionNumber) {
            add(severity, Priority.ERROR, "the pool holds " + items.size() + " items for a form of " + selectionNumber);
        }
        for (StatisticalConstraint statistic : statistics) {
            if (!hasProperty(statistic.getProperty())) {
                add(severity, Priority.WARNING, "no item has the property " + statistic.getProperty());
            }
        }
        add(severity, Priority.INFO, items.size() + " items, form size " + selectionNumber);
    }

    private int count(String area) {
        ContentArea contentArea = new ContentArea(area);
        int result = 0;
        for (Item item : items) {
            if (item.getContentAreas().contains(contentArea)) {
                result++;
            }
        }
        return result;
    }

    private boolean hasProperty(String property) {
        for (Item item : items) {
            if (item.getProperties().containsKey(property)) {
                return true;
            }
        }
        return false;
    }

    private void add(int severity, Priority priority, String text) {
        if (priority.ordinal() >= severity) {
            messages.add(new ValidationMessage(priority, text));
        }
    }
}
