/*
 * Keeps the event that a break interrupted and the exam time that elapsed before it, so the break
 * can later be closed. setEvent must be called before createEndEvent, which wraps the stored event
 * in an EndBreakEvent with the same original state. The elapsed time is handed out once through
 * consumeElapsed, which clears it.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.EndBreakEvent;

/**
 * Holds the event interrupted by a break and the elapsed time of the paused exam.
 */

public final class BreakState
{
  private Event event;
  private long elapsed;

  public EndBreakEvent createEndEvent()
  {
    // Without a stored event there is nothing to resume, so this throws IllegalStateException with
    // the message at strings[0].
    if (event == null)
    {
      throw new IllegalStateException(strings[0]);
    }
    EndBreakEvent endBreakEvent = new EndBreakEvent(event);
    endBreakEvent.setOriginalState(event.getOriginalState());
    
    return endBreakEvent;
  }

  /**
   * Read and reset: with elapsed at 5000, the first call returns 5000 and a second returns 0 until
   * setElapsed runs again, so one stored value is returned at most once.
   */
  public long consumeElapsed()
  {
    long time = elapsed;
    elapsed = 0;
    return time;
  }

  public void setEvent(Event event)
  {
    Validator.notNull(strings[1], event);
    this.event = event;
  }

  public void setElapsed(long elapsed)
  {
    this.elapsed = elapsed;
  }

  public Event getEvent()
  {
    return event;
  }





  // --------------------------------- STRING ITEMS ---------------------------------
  private static final String[] strings;

  /**
   * Builds the two message strings by XOR-ing each character with a key chosen by its index modulo
   * 5. Index 0 is the missing-event message and index 1 the null-check message.
   */
  static
  {
    String[] tmpStrings = new String[2];

    String tmpCurrentItem = "";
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
        int keyChar = 3;

        switch (i % 5)
        {
          case 0 :
            keyChar = 8;
            break;
          case 1 :
            keyChar = 113;
            break;
          case 2 :
            keyChar = 48;
            break;
          case 3 :
            keyChar = 22;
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
            tmpStrings[tmpStringIndex] = tmpNextItem;
            strings = tmpStrings;
          }
          break decode;
        default :
          tmpCurrentItem = "";
          tmpEncoding = 0;
          tmpStrings[tmpStringIndex] = tmpNextItem;
          tmpStringIndex = 1;
          break;
      }
    }
  }
}
