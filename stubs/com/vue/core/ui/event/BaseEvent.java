/* Stand-in for the vendor's com.vue.core.ui.event.BaseEvent: a UI event identified by an enum constant. */
package com.vue.core.ui.event;

/** A user interface event, identified by a constant of the enum E. */
public class BaseEvent<E extends Enum<E>> {

    private final Enum<E> eventId;

    public BaseEvent(Enum<E> eventId) {
        if (eventId == null) {
            throw new IllegalArgumentException("eventId must not be null");
        }
        this.eventId = eventId;
    }

    /** @return the constant that identifies this event */
    public Enum<E> getEventId() {
        return eventId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + eventId.name() + "]";
    }
}
