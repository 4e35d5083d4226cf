/*
 * Maps each Priority constant to a fixed case number, so reportValidation's switch does not depend
 * on the enum's declaration order.
 */
package vue.exam.driver.control.providers.loft;

import com.vue.exam.geck.message.Priority;

/**
 * Used to translate a Priority value into an int that can be used
 * for a switch.
 */
class PriorityOrdinalMap {
    /**
     * Sized to the enum so that every ordinal is a valid index; constants given no case number
     * keep 0.
     */
    static final int[] priorityIndex = new int[Priority.values().length];
    static {
        // If a constant is missing from the Priority enum at run time, its NoSuchFieldError is
        // swallowed so the table still loads, and that entry stays 0.
        try {
            priorityIndex[Priority.DEBUG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            priorityIndex[Priority.FATAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            priorityIndex[Priority.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            priorityIndex[Priority.INFO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            priorityIndex[Priority.TRACE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            priorityIndex[Priority.WARNING.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
