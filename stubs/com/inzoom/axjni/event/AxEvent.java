/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.axjni.event.AxEvent: an ActiveX host's life-cycle event. */
package com.inzoom.axjni.event;

import java.awt.Component;
import java.util.EventObject;

/** The ActiveX control of a host was created (init) or destroyed (done). */
public class AxEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public AxEvent(Component source) {
        super(source);
    }

    /** The host component. */
    public Component getComponent() {
        return (Component) getSource();
    }
}
