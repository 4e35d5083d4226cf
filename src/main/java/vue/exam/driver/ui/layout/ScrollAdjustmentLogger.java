/*
 * Logs scroll bar movements as a percentage of the scrollable range, one info line per finished
 * adjustment of a visible bar, naming the bar. The listener stays silent until it has seen its bar
 * visible once. Message text comes from a constant table built once at class load, whose last
 * entry is the pattern for the shared percent formatter. Vertical bars log one message, horizontal
 * bars another, and vertical bars also log the horizontal one while ScrollPaneLoadTask.flipped is
 * set.
 */
package vue.exam.driver.ui.layout;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.text.DecimalFormat;

import javax.swing.JScrollBar;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public final class ScrollAdjustmentLogger implements AdjustmentListener
{

  /**
   * A logging stream
   */

  private static final Category logger = Logger.getLogger(ScrollAdjustmentLogger.class);

  /**
   * Encoded string constants.
   */

  private static final String[] STRINGS = {
    decode("H\0306%\035w\036 j\025t\014*j\005t[") /* "Scrolled down to " */,
    decode(";\024\"j") /* " of " */,
    decode("H\0306%\035w\036 j\020x\011+9\002;\017+j") /* "Scrolled across to " */,
    decode("+^") /* "0%" */
  };

  /**
   * Have we been enabled yet?
   */

  private boolean enabled;

  /**
   * Converter to turn percentages (0.0 to 1.0) into Strings.
   */

  private static DecimalFormat percentFormat;

  // Static initializers
  // -------------------------------------------------------------------------------------------
  static
  {
    // Reads STRINGS, which works because the STRINGS initializer appears earlier in the class and
    // static initializers run in textual order.
    percentFormat = new DecimalFormat(STRINGS[3]);
  }

  // Methods
  // -------------------------------------------------------------------------------------------

  /**
   * Decode an obfuscated string constant.
   */

  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();

    for (int index = 0; index < chars.length; index++)
    {
      int key;

      // The key cycles through five values by position, so index 7 gives 7 % 5 = 2 and key 68; XOR
      // is its own inverse, so the same routine also encodes.
      switch (index % 5)
      {
        case 0:
          key = 27;
          break;
        case 1:
          key = 123;
          break;
        case 2:
          key = 68;
          break;
        case 3:
          key = 74;
          break;
        default:
          key = 113;
          break;
      }

      chars[index] = (char) (chars[index] ^ key);
    }

    return new String(chars).intern();
  }

  public void adjustmentValueChanged(AdjustmentEvent ae)
  {
    Adjustable adj = ae.getAdjustable();

    JScrollBar bar = (JScrollBar) ae.getSource();

    // enabled is only set after this check, so the first event seen on a visible bar is never
    // logged; events fired while the user is still dragging are skipped as well.
    if (enabled && bar.isVisible() && !ae.getValueIsAdjusting())
    {
      // Measures the far edge of the visible area: value 300, visible amount 100 and maximum 800
      // give 400 / 800 = 0.5.
      double position = (double) (ae.getValue() + adj.getVisibleAmount()) / adj.getMaximum();

      String percent = percentFormat.format(position);

      boolean vertical = adj.getOrientation() == Adjustable.VERTICAL;

      if (vertical)
      {
        logger.info(STRINGS[0] + percent + STRINGS[1] + bar.getName()
            + "");
      }

      if (!vertical || ScrollPaneLoadTask.flipped)
        logger.info(STRINGS[2] + percent + STRINGS[1] + bar.getName() + "");
    }

    /*
     * If this scrollbar is showing, we've had a valid layout and can
     * enable ourselves.
     */

    if (bar.isVisible())
      enabled = true;
  }
}
