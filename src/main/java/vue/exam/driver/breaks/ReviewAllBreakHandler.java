/*
 * Converts a breakpoint event into a ReviewAllAndStopEvent that starts at the incoming event's
 * initial item name, and copies over the original state. A fresh event is built on each call, so
 * no state is shared between breaks.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.InitialItemEvent;
import vue.exam.driver.state.event.ReviewAllAndStopEvent;

/**
 * Breakpoint handler that returns a review-all event starting at the initial item of the given event.
 */

final class ReviewAllBreakHandler implements BreakHandler
{
  public Event toBreakEvent(Event event)
  {
    Validator.notNull(strings, event);
    // The cast requires an InitialItemEvent, and any other event type throws ClassCastException
    // before the review event is created.
    Event initialEvent = new ReviewAllAndStopEvent(((InitialItemEvent)event).getInitialItemName());
    initialEvent.setOriginalState(event.getOriginalState());

    return initialEvent;
  }

  // --------------------------------- STRING ITEMS ---------------------------------
  private static final String strings;

  /**
   * Decodes the null-check message in a single pass, XOR-ing each character with a key chosen by
   * its index modulo 5, where remainder 4 uses the default of 77.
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
        int keyChar = 77;

        switch (i % 5)
        {
          case 0 :
            keyChar = 74;
            break;
          case 1 :
            keyChar = 86;
            break;
          case 2 :
            keyChar = 63;
            break;
          case 3 :
            keyChar = 53;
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
