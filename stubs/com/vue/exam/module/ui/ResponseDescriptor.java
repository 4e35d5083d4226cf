/* Stand-in for the vendor's com.vue.exam.module.ui.ResponseDescriptor: one response of an exam module (plugin) component. */
package com.vue.exam.module.ui;

import java.util.List;

/** One response that an exam module component collects: its choices, limits, type and current value. */
public interface ResponseDescriptor {

    /** Whether the response was given; the names match the driver's input states. */
    enum Status {
        COMPLETE,
        INCOMPLETE,
        SKIPPED
    }

    String getIdent();

    /** The values that may be chosen. */
    List<String> getAllChoices();

    int getMaxChoices();

    int getMinChoices();

    /** The type under which the response is reported in the result. */
    String getReportedType();

    /** The kind of response (e.g. choice or text). */
    String getType();

    Status getStatus();

    /** The current value (several choices joined), or null. */
    String getValue();
}
