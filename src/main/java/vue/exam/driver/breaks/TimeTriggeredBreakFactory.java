/*
 * Wraps each event it is given in a new TimeTriggeredBreakEvent.
 */
package vue.exam.driver.breaks;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.TimeTriggeredBreakEvent;

/**
 * A factory/handler for generating time triggered break events.
 */
final class TimeTriggeredBreakFactory implements BreakHandler {

    private TimeTriggeredBreakFactory() { }

    /**
     * The token is neither stored nor checked, so null, as RoutedBreakHandler passes, is accepted.
     */
    TimeTriggeredBreakFactory(final AccessToken token) {
        this();
    }

    @Override
    public Event toBreakEvent(final Event e) {
        return new TimeTriggeredBreakEvent(e);
    }
}
