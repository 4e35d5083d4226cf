/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): message priorities. */
package com.vue.exam.geck.message;

/**
 * The priority of a message, from the least to the most severe.
 */
public enum Priority {
    TRACE, DEBUG, INFO, WARNING, ERROR, FATAL
}
