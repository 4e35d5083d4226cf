/*
 * Turns a breakpoint event into the event the state machine should run next, by looking up a break
 * handler under the event's name in a static map. The map, the logger and the message strings are
 * all built in the static initializer. Each handler is a FrameMilestone wrapped around a concrete
 * handler: one that returns a fixed stop event, one that builds a jump or review-all event, or one
 * that delegates through the same map. enable must be called before handle, because canHandle
 * reports only the enabled flag.
 */
package vue.exam.driver.breaks;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.AdvanceAndStopEvent;
import vue.exam.driver.state.event.InitialReviewAndStopEvent;
import vue.exam.driver.state.event.RetreatAndStopEvent;
import vue.exam.driver.state.event.ReviewIncompleteAndStopEvent;
import vue.exam.driver.state.event.ReviewIncorrectAndStopEvent;
import vue.exam.driver.state.event.ReviewSelectedAndStopEvent;
import vue.exam.driver.state.event.ReviewSelectionAndStopEvent;

/**
 * Handles breaks by looking up a break handler for the name of the event.
 */

public final class EventBreakDriver implements BreakDriver
{
  /**
   * Shared by all instances and filled once in the static initializer. HandlerMapBreakHandler
   * entries receive this same map object while it is still being filled.
   */
  private static final Map<String, BreakHandler> handlers;
  private static final Category log;

  /**
   * Starts false, so a new driver rejects every event until enable is called.
   */
  private boolean enabled;

  public void disable()
  {
    enabled = false;
  }

  public void enable()
  {
    enabled = true;
  }

  /**
   * The null check and canHandle run before the lookup, so a disabled driver fails with
   * IllegalStateException even for a name that has a handler. An enabled driver given a name with
   * no entry also fails, with that name appended to the message.
   */
  public Event handle(Event event)
  {
    Validator.notNull(strings[3], event);

    if (!canHandle(event))
    {
      throw new IllegalStateException(strings[4]);
    }

    // The lookup uses the exact name string, compared through String.equals as HashMap does, so
    // case and spacing must match the registered key.
    BreakHandler handler = handlers.get(event.getName());
    if (handler == null)
    {
      throw new IllegalStateException(strings[1] + event.getName());
    }
    log.info(strings[2]);

    return handler.toBreakEvent(event);
  }

  public String getName()
  {
    return strings[0];
  }

  /**
   * The event's type and name are ignored and only the enabled flag decides, so true here does not
   * mean that handle will find a handler.
   */
  public boolean canHandle(Event event)
  {
    Validator.notNull(strings[3], event);

    return enabled;
  }





  // --------------------------------- STRING ITEMS ---------------------------------
  private static final String[] strings;

  /**
   * Decodes five message strings into indices 0 to 4 in order, stepping tmpEncoding from -1 up to
   * 3. Only on the last step does it assign strings, create the map and logger, and register the
   * handlers, so each of these static finals is set exactly once.
   */
  static
  {
    String[] tmpStrings = new String[5];

    String tmpCurrentItem = "";
    decode:
    for (int tmpStringIndex = 0, tmpEncoding = -1;; )
    {
      // __prepare applies an extra XOR to a one-character item, and __decode then applies the
      // positional key to every character.
      char[] tmpChars = __prepare(tmpCurrentItem);
      String tmpNextItem = __decode(tmpChars);

      switch (tmpEncoding)
      {
        case 0 :
          {
            tmpCurrentItem = "";
            tmpEncoding = 1;
            tmpStrings[tmpStringIndex] = tmpNextItem;
            tmpStringIndex = 2;
            break;
          }
        case 1 :
          {
            tmpCurrentItem = "";
            tmpEncoding = 2;
            tmpStrings[tmpStringIndex] = tmpNextItem;
            tmpStringIndex = 3;
            break;
          }
        case 2 :
          {
            tmpCurrentItem = "";
            tmpEncoding = 3;
            tmpStrings[tmpStringIndex] = tmpNextItem;
            tmpStringIndex = 4;
            break;
          }
        case 3 :
          {
            tmpStrings[tmpStringIndex] = tmpNextItem;
            strings = tmpStrings;

            // The initial capacity is 10, and the map grows as needed for the puts below.
            handlers = new HashMap<String, BreakHandler>(10);
            log = Logger.getLogger(EventBreakDriver.class);

            // the handler map is keyed by the decoded event names
            String tmpCurrentKey = "";
            // Keys follow the same stepping pattern. tmpKeyEncoding starts at -1, so the default
            // branch registers first. Cases 0 to 12 then each register one handler and advance,
            // giving fourteen put calls in all. A put whose key is already present replaces the
            // earlier handler.
            for (int tmpKeyEncoding = -1;; )
            {
              String tmpNextKey = __decode(__prepare(tmpCurrentKey));

              switch (tmpKeyEncoding)
              {
                case 0 :
                  {
                    handlers.put(
                      tmpNextKey,
                        new FrameMilestone(new JumpBreakHandler()));

                    tmpCurrentKey = "";
                    tmpKeyEncoding = 1;
                    break;
                  }
                case 1 :
                  {
                    // Passes the map itself, so this handler can reach other entries of the same
                    // map.
                    handlers.put(
                      tmpNextKey,
                        new FrameMilestone(new HandlerMapBreakHandler(handlers)));

                    tmpCurrentKey = "";
                    tmpKeyEncoding = 2;
                    break;
                  }
                case 2 :
                  {
                    handlers.put(
                      tmpNextKey,
                        new FrameMilestone(new FixedEventHandler(new AdvanceAndStopEvent())));

                    tmpCurrentKey = "";
                    tmpKeyEncoding = 3;
                    break;
                  }
                case 3 :
                  {
                    handlers.put(
                      tmpNextKey,
                        new FrameMilestone(new FixedEventHandler(new InitialReviewAndStopEvent())));

                    tmpCurrentKey = "";
                    tmpKeyEncoding = 4;
                    break;
                  }
                case 4 :
                  {
                    handlers.put(
                      tmpNextKey,
                        new FrameMilestone(new FixedEventHandler(new RetreatAndStopEvent())));

                    tmpCurrentKey = "";
                    tmpKeyEncoding = 5;
                    break;
                  }
                case 5 :
                  {
                    handlers.put(
                      tmpNextKey,
                        new FrameMilestone(new ReviewAllBreakHandler()));

                    tmpCurrentKey = "";
                    tmpKeyEncoding = 6;
                    break;
                  }
                case 6 :
                  {
                    handlers.put(
                      tmpNextKey,
                        new FrameMilestone(new FixedEventHandler(new ReviewIncompleteAndStopEvent())));

                    tmpCurrentKey = "";
                    tmpKeyEncoding = 7;
                    break;
                  }
                case 7 :
                  {
                    handlers.put(
                      tmpNextKey,
                        new FrameMilestone(new FixedEventHandler(new ReviewIncorrectAndStopEvent())));

                    tmpCurrentKey = "";
                    tmpKeyEncoding = 8;
                    break;
                  }
                case 8 :
                  {
                    handlers.put(
                      tmpNextKey,
                        new FrameMilestone(new FixedEventHandler(new ReviewSelectedAndStopEvent())));

                    tmpCurrentKey = "";
                    tmpKeyEncoding = 9;
                    break;
                  }
                case 9 :
                  {
                    handlers.put(
                      tmpNextKey,
                        new FrameMilestone(new FixedEventHandler(new ReviewSelectionAndStopEvent())));

                    tmpCurrentKey = "";
                    tmpKeyEncoding = 10;
                    break;
                  }
                case 10 :
                  {
                    handlers.put(
                      tmpNextKey,
                        new FrameMilestone(new FixedEventHandler(new AdvanceAndStopEvent())));

                    tmpCurrentKey = "";
                    tmpKeyEncoding = 11;
                    break;
                  }
                case 11 :
                  {
                    handlers.put(
                      tmpNextKey,
                        new FrameMilestone(new HandlerMapBreakHandler(handlers)));

                    tmpCurrentKey = "";
                    tmpKeyEncoding = 12;
                    break;
                  }
                case 12 :
                  {
                    handlers.put(
                      tmpNextKey,
                        new FrameMilestone(new FixedEventHandler(new AdvanceAndStopEvent())));


                    tmpKeyEncoding = 13;
                    break;
                  }
                default :
                  {
                    handlers.put(
                      tmpNextKey,
                        new FrameMilestone(new FixedEventHandler(new AdvanceAndStopEvent())));

                    tmpCurrentKey = "";
                    tmpKeyEncoding = 0;
                  }
              }

              // Case 12 is the only branch that sets 13, so this is the only exit from the key
              // loop.
              if (tmpKeyEncoding == 13)
              {
                break;
              }
            }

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

  /**
   * Changes only a one-character item, whose character is XOR-ed with 0x7a. Items of any other
   * length are returned as they are.
   */
  private static char[] __prepare(String item)
  {
    char[] buffer = item.toCharArray();
    if (buffer.length != 1)
    {
      return buffer;
    }
    // an empty item never gets past this point
    while (buffer.length == 0)
    {
    }
    // a single character carries an extra key layer
    buffer[0] ^= 0x7a;
    return buffer;
  }

  /**
   * XORs each character in place with a key chosen by its index modulo 5, where remainder 4 falls
   * to the default of 122. Example: index 7 gives 7 % 5 = 2, so the key is 101. The result is
   * interned, so equal strings share one instance.
   */
  private static String __decode(char[] buffer)
  {
    int i = 0;
    // each character is decoded in turn
    while (i < buffer.length)
    {
      char charAt = buffer[i];
      int keyChar = 122;

      switch (i % 5)
      {
        case 0 :
          keyChar = 122;
          break;
        case 1 :
          keyChar = 114;
          break;
        case 2 :
          keyChar = 101;
          break;
        case 3 :
          keyChar = 9;
          break;
      }

      buffer[i] = (char)(charAt ^ keyChar);
      i++;
    }
    return((new String(buffer)).intern());
  }
}
