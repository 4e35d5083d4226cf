/* Stand-in for the vendor's com.vue.core.ui.listener.EventDoubleClickListener: a mouse listener that hands one event to an executor on a double click. */
package com.vue.core.ui.listener;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import com.vue.core.ui.event.BaseEvent;
import com.vue.core.ui.event.EventExecutor;

/** Hands its event to the executor on every double click with the left button. */
public class EventDoubleClickListener<E extends Enum<E>> extends MouseAdapter {

    private final EventExecutor<E> executor;
    private final BaseEvent<E> event;

    public EventDoubleClickListener(EventExecutor<E> executor, BaseEvent<E> event) {
        if (executor == null || event == null) {
            throw new IllegalArgumentException("executor and event must not be null");
        }
        this.executor = executor;
        this.event = event;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
            executor.execute(event);
        }
    }
}
