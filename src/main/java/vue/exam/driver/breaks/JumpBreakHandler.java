/*
 * Converts a breakpoint event into a JumpAndStopEvent for the same entry index and copies over the
 * incoming event's original state. A new event is created on each call, unlike FixedEventHandler,
 * which returns one shared instance.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.BaseJumpEvent;
import vue.exam.driver.state.event.JumpAndStopEvent;

/**
 * Creates and returns an event to jump to a specific exam entry.
 */

final class JumpBreakHandler implements BreakHandler
{
  public Event toBreakEvent(Event event)
  {
    Validator.notNull(strings, event);
    // The cast requires a BaseJumpEvent, and any other event type throws ClassCastException here
    // before a jump event is created.
    Event jumpEvent = new JumpAndStopEvent(((BaseJumpEvent)event).getEntryIndex());
    jumpEvent.setOriginalState(event.getOriginalState());

    return jumpEvent;
  }

  // --------------------------------- STRING ITEMS ---------------------------------
  private static final String strings;

  /**
   * Decodes the null-check message in a single pass, XOR-ing each character with a key chosen by
   * its index modulo 5.
   */
  static
  {
    String tmpCurrentItem = "";
    for (;;)
    {
      char[] tmpChars = tmpCurrentItem.toCharArray();
      char[] buffer = tmpChars;
      int i = 0;
      // each character is decoded in turn
      while (i < buffer.length)
      {
        char charAt = buffer[i];
        int keyChar = 24;

        switch (i % 5)
        {
          case 0 :
            keyChar = 54;
            break;
          case 1 :
            keyChar = 27;
            break;
          case 2 :
            keyChar = 114;
            break;
          case 3 :
            keyChar = 11;
            break;
        }

        buffer[i] = (char)(charAt ^ keyChar);
        i++;
      }

      String tmpNextItem = (new String(buffer)).intern();

      strings = tmpNextItem;
      break;
    }
  }
}
