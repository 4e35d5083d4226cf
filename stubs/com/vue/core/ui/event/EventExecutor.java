/* Stand-in for the vendor's com.vue.core.ui.event.EventExecutor: carries out UI events. */
package com.vue.core.ui.event;

/** Carries out the user interface events of the enum E. */
public interface EventExecutor<E extends Enum<E>> {

    void execute(BaseEvent<E> event);
}
