package vue.exam.driver.breaks;

import com.vue.util.Validator;

import vue.exam.core.state.Event;

/**
 * A break handler that marks the break event it hands on with the state the breakpoint event was processed
 * in, so that the delivery returns to that state when the break ends.
 */
public final class FrameMilestone implements BreakHandler
{
  private final BreakHandler handler;

  public FrameMilestone(BreakHandler handler)
  {
    Validator.notNull("handler", handler);
    this.handler = handler;
  }

  public Event toBreakEvent(Event event)
  {
    Validator.notNull("event", event);
    Event breakEvent = handler.toBreakEvent(event);
    if (breakEvent != null && breakEvent != event)
    {
      breakEvent.setOriginalState(event.getOriginalState());
    }
    return breakEvent;
  }
}
