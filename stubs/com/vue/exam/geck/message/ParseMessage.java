/* Stand-in for the vendor's LOFT form-assembly library (com.vue.exam.geck): a constraints parse error. */
package com.vue.exam.geck.message;

/**
 * A message about constraints that could not be read.
 */
public class ParseMessage extends ValidationMessage {

    public ParseMessage(String text) {
        super(Priority.ERROR, text);
    }
}
