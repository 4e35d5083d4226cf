/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): receiver of messages. */
package com.vue.exam.geck.message;

/**
 * Receives the messages a context reports.
 */
public interface MessageHandler {

    void handle(ValidationMessage message);
}
