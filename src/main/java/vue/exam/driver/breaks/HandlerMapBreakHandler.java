package vue.exam.driver.breaks;

import com.vue.util.Validator;

import java.util.Map;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.WrappedEvent;

/**
 * A break handler for events that stand for another event (such as the end of a break standing for the
 * event the break interrupted): the other event is handled by the handler that the map holds for its name.
 */
final class HandlerMapBreakHandler implements BreakHandler
{
  private final Map<String, BreakHandler> handlers;

  HandlerMapBreakHandler(Map<String, BreakHandler> handlers)
  {
    Validator.notNull("handlers", handlers);
    this.handlers = handlers;
  }

  public Event toBreakEvent(Event event)
  {
    Validator.notNull("event", event);
    if (!(event instanceof WrappedEvent))
    {
      throw new IllegalStateException("Not an event standing for another event: " + event.getName());
    }
    Event original = ((WrappedEvent)event).getOriginalEvent();
    BreakHandler handler = handlers.get(original.getName());
    if (handler == null || handler == this)
    {
      throw new IllegalStateException("No break handler for " + original.getName());
    }
    return handler.toBreakEvent(original);
  }
}
