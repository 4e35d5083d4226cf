/* Stand-in for the vendor's com.vue.core.ui.listener.EventActionListener: an action listener that hands one event to an executor. */
package com.vue.core.ui.listener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.vue.core.ui.event.BaseEvent;
import com.vue.core.ui.event.EventExecutor;

/** Hands its event to the executor on every action. */
public class EventActionListener<E extends Enum<E>> implements ActionListener {

    private final EventExecutor<E> executor;
    private final BaseEvent<E> event;

    public EventActionListener(EventExecutor<E> executor, BaseEvent<E> event) {
        if (executor == null || event == null) {
            throw new IllegalArgumentException("executor and event must not be null");
        }
        this.executor = executor;
        this.event = event;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        executor.execute(event);
    }
}
