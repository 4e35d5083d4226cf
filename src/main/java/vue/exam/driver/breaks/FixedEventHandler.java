/*
 * A break handler that checks the incoming event only for null and returns the single event it was
 * given at construction. Every break it handles therefore yields that same instance, including the
 * original state that instance already carries.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import vue.exam.core.state.Event;

/**
 * This is a break handler that supplies a fixed event for the breakpoint.
 */

public final class FixedEventHandler implements BreakHandler
{
  private final Event event;

  public FixedEventHandler(Event event)
  {
    Validator.notNull(strings, event);
    this.event = event;
  }
  
  public Event toBreakEvent(Event event)
  {
    Validator.notNull(strings, event);
    return this.event;
  }

  // --------------------------------- STRING ITEMS ---------------------------------
  private static final String strings;

  /**
   * Decodes the one null-check message with a positional XOR key chosen by index modulo 5. The
   * outer loop runs once, assigns strings and exits.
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
        int keyChar = 110;

        switch (i % 5)
        {
          case 0 :
            keyChar = 46;
            break;
          case 1 :
            keyChar = 96;
            break;
          case 2 :
            keyChar = 45;
            break;
          case 3 :
            keyChar = 59;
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
