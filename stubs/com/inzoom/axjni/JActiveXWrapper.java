/* Stand-in for JacoZoom's (inzoom) COM/ActiveX bridge class com.inzoom.axjni.JActiveXWrapper: an ActiveX host that runs tasks with the control's Java wrapper. There is no COM here: it stays an empty panel. */
package com.inzoom.axjni;

/**
 * An ActiveX host whose tasks run in the control's apartment thread with a Java object of type T bound to the
 * control. Stand-in: there is no control (see {@link JActiveX}), so running a task fails with
 * IllegalStateException.
 */
public class JActiveXWrapper<T> extends JActiveX {

    public JActiveXWrapper(String progId) {
        super(progId);
    }

    /** Runs the task with the instance in the control's thread and returns its result; fails here. */
    public Object invokeInSTA(Object task, T instance) {
        throw new IllegalStateException("COM is not available: no ActiveX control " + getProgId() + " to run "
                + task);
    }
}
