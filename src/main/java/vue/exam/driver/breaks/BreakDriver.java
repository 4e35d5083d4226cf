package vue.exam.driver.breaks;

import vue.exam.core.state.Event;

/**
 * Handles a breakpoint. Interface of breakpoint drivers.
 */

public interface BreakDriver
{
  /**
   * Disables this driver.
   */
  void disable();
  /**
   * Enables this driver.
   */
  void enable();
  /**
   * Converts the breakpoint event into a valid event for the state machine.
   */
  Event handle(Event event);
  /**
   * Returns the name of this break driver.
   */
  String getName();
  /**
   * Tells if the break driver can process the given breakpoint event.
   */
  boolean canHandle(Event event);
}
