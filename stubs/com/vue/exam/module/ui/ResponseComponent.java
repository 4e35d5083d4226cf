/* Stand-in for the vendor's com.vue.exam.module.ui.ResponseComponent: an exam module (plugin) component that collects responses. */
package com.vue.exam.module.ui;

import java.util.List;

/** An exam module component that collects responses. */
public interface ResponseComponent extends UIComponent {

    List<ResponseDescriptor> getResponses();

    /** Sets the value of the response with the ident. */
    void setResponse(String ident, String value);

    void setInputEnabled(boolean enabled);

    boolean isViewedCompletely();

    boolean isReleased();
}
