/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): a handler keeping the messages. */
package com.vue.exam.geck.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the messages it receives.
 */
public class DefaultMessageHandler implements MessageHandler {

    private final List<ValidationMessage> messages = new ArrayList<ValidationMessage>();

    @Override
    public synchronized void handle(ValidationMessage message) {
        messages.add(message);
    }

    /**
     * @return the messages received, oldest first
     */
    public synchronized List<ValidationMessage> getMessages() {
        return Collections.unmodifiableList(new ArrayList<ValidationMessage>(messages));
    }
}
