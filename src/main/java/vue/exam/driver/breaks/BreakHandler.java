package vue.exam.driver.breaks;

import vue.exam.core.state.Event;

/**
 * Turns the event processed at a breakpoint into the event that the state machine processes instead.
 */
public interface BreakHandler
{
  /**
   * Returns the event that replaces the breakpoint event.
   */
  Event toBreakEvent(Event event);
}
