package vue.exam.driver.breaks;

import com.vue.util.Validator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.AdminStopBreakEvent;

/**
 * A break driver that answers every breakpoint with an <code>{@link AdminStopBreakEvent}</code>.
 */

public final class AdminStopBreakDriver implements BreakDriver
{
  private static final Category log = Logger.getLogger(AdminStopBreakDriver.class);
  private static final BreakHandler handler = new FrameMilestone(new FixedEventHandler(new AdminStopBreakEvent()));
  private boolean enabled;

  public void disable()
  {
    enabled = false;
  }

  public void enable()
  {
    enabled = true;
  }

  public Event handle(Event event)
  {
    Validator.notNull(strings[1], event);

    if (!canHandle(event))
    {
      throw new IllegalStateException(strings[2]);
    }
    log.info(strings[3]);

    return handler.toBreakEvent(event);
  }

  public String getName()
  {
    return strings[0];
  }

  public boolean canHandle(Event event)
  {
    Validator.notNull(strings[1], event);
    return enabled;
  }





  // --------------------------------- STRING ITEMS ---------------------------------
  private static final String[] strings;

  static
  {
    String[] tmpStrings = new String[4];

    String tmpCurrentItem = "g)I6gU9K/"; // "adminStop"
    decode:
    for (int tmpStringIndex = 0, tmpEncoding = -1;; )
    {
      char[] tmpChars = tmpCurrentItem.toCharArray();
      char[] buffer = tmpChars;
      int i = 0;
      // each character is decoded in turn
      while (i < buffer.length)
      {
        char charAt = buffer[i];
        int keyChar = 9;

        switch (i % 5)
        {
          case 0 :
            keyChar = 6;
            break;
          case 1 :
            keyChar = 77;
            break;
          case 2 :
            keyChar = 36;
            break;
          case 3 :
            keyChar = 95;
            break;
        }

        buffer[i] = (char)(charAt ^ keyChar);
        i++;
      }

      String tmpNextItem = (new String(buffer)).intern();

      switch (tmpEncoding)
      {
        case 0 :
          {
            tmpCurrentItem = "R%A\u007fhb M1`u9V>}o\"Jxz&>P0y&$W\u007fgi9\u0004:gg/H:m"; // "The administration's stop is not enabled"
            tmpEncoding = 1;
            tmpStrings[tmpStringIndex] = tmpNextItem;
            tmpStringIndex = 2;
            break;
          }
        case 1 :
          {
            tmpCurrentItem = "R%A\u007fhb M1`u9V>}o\"J\u007fzr\"T,)r%A\u007fmc!M)lt4"; // "The administration stops the delivery"
            tmpEncoding = 2;
            tmpStrings[tmpStringIndex] = tmpNextItem;
            tmpStringIndex = 3;
            break;
          }
        case 2 :
          {
            tmpStrings[tmpStringIndex] = tmpNextItem;
            strings = tmpStrings;
          }
          break decode;
        default :
          tmpCurrentItem = "c;A1}"; // "event"
          tmpEncoding = 0;
          tmpStrings[tmpStringIndex] = tmpNextItem;
          tmpStringIndex = 1;
          break;
      }
    }
  }
}
