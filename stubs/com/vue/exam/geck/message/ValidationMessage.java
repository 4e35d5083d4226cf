/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): a message about the constraints. */
package com.vue.exam.geck.message;

/**
 * A message about the constraints or the item pool of a form.
 */
public class ValidationMessage {

    private final Priority priority;
    private final String text;

    public ValidationMessage(Priority priority, String text) {
        if (priority == null || text == null) {
            throw new IllegalArgumentException("priority and text must not be null");
        }
        this.priority = priority;
        this.text = text;
    }

    public Priority getPriority() {
        return priority;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return priority + ": " + text;
    }
}
