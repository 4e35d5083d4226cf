/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.axjni.event.AxEventListener: hears an ActiveX host's life-cycle events. */
package com.inzoom.axjni.event;

import java.util.EventListener;

/** Hears when the ActiveX control of a host is created and destroyed. */
public interface AxEventListener extends EventListener {

    void init(AxEvent event);

    void done(AxEvent event);
}
