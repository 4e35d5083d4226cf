/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.axjni.JActiveX: a Swing component hosting an ActiveX control. There is no COM here: it stays an empty panel. */
package com.inzoom.axjni;

import java.awt.BorderLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

import com.inzoom.axjni.event.AxEventListener;
import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;

/**
 * Hosts the ActiveX control with the program id. Stand-in: there is no COM, so the control is never created;
 * the host is an empty panel, its listeners never hear init, it has no control pointer (0) and calls into the
 * control fail (ComJniException, or IllegalStateException for tasks run in the control's thread).
 */
public class JActiveX extends JPanel {

    private final String progId;
    private final List<AxEventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean reparenting;
    private boolean released;

    public JActiveX(String progId) {
        super(new BorderLayout());
        this.progId = progId;
    }

    public String getProgId() {
        return progId;
    }

    public void addAxEventListener(AxEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeAxEventListener(AxEventListener listener) {
        listeners.remove(listener);
    }

    /** The control's IUnknown; fails here, there is no control. */
    public IUnknown getUnknown() throws ComJniException {
        throw new ComJniException("COM is not available: no ActiveX control " + progId);
    }

    /** The control's interface pointer for this thread (0: there is no control). */
    public int getUnmarshalledControlPtr() {
        return 0;
    }

    /** Whether the control's window follows the host when it is moved to another parent. */
    public void setReparenting(boolean reparenting) {
        this.reparenting = reparenting;
    }

    /** Runs the task in the control's apartment thread; fails here, there is no control. */
    public void staCall(Runnable task) {
        throw new IllegalStateException("COM is not available: no ActiveX control " + progId + " to run " + task);
    }

    /** Destroys the control and drops the listeners. */
    public void release() {
        released = true;
        listeners.clear();
    }

    public boolean isReleased() {
        return released;
    }
}
