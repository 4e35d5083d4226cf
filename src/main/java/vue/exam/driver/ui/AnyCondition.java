/*
 * Combines several Condition instances into one that holds when at least one of them holds,
 * checking them in stored order and stopping at the first true result. The constructor checks the
 * collection with Validator.notEmpty, passing a message built once in the static initializer, then
 * copies it into a list, so later changes to the caller's collection do not affect evaluation. A
 * mode value read from ControlFlags on each call can switch evaluation to return the first
 * condition's result alone.
 */
package vue.exam.driver.ui;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;

public final class AnyCondition implements Condition {
  /**
   * Private list copy in the caller's iteration order, evaluated again on every isSatisfied call.
   */
  private final Iterable<Condition> conditions;
  /**
   * Message passed to Validator.notEmpty in the constructor; assigned once by the static block.
   */
  private static final String STRING;

  static {
    // Decodes the string constant on class load.
    char[] raw = "".toCharArray();
    int length = raw.length;
    int pos = 0;
    int limit = length;
    char[] chars = raw;
    int phase;
    // Whatever the length, each character is XORed exactly once: a one-character array takes the
    // XOR pass first, and other lengths start at the length check and then alternate with
    // single-character passes.
    if (length == 1) {
      phase = 0;
    } else {
      phase = 1;
    }
    while (true) {
      if (phase == 0) {
        char[] buffer = chars;
        int at = pos;
        while (true) {
          char ch = buffer[at];
          int key;
          // The key cycles with period 5 over the position, so position 7 uses the case-2 key.
          switch (pos % 5) {
            case 0:
              key = 117;
              break;
            case 1:
              key = 15;
              break;
            case 2:
              key = 24;
              break;
            case 3:
              key = 105;
              break;
            default:
              key = 79;
              break;
          }
          buffer[at] = (char) (ch ^ key);
          pos++;
          // limit is the array length, which is nonzero whenever this pass runs, so each pass
          // transforms exactly one character.
          if ((limit = limit) != 0) {
            break;
          }
          buffer = chars;
          at = limit;
        }
        phase = 1;
        continue;
      }
      // Once pos reaches the length, every character has been transformed and the interned result
      // is published.
      if ((limit = limit) <= pos) {
        String decoded = new String(chars).intern();
        int at = limit;
        STRING = decoded;
        break;
      }
      phase = 0;
    }
  }

  public AnyCondition(final Collection<Condition> conditions) {
    // Validation runs before the copy, so a rejected collection is never stored.
    Validator.notEmpty(STRING, conditions);

    this.conditions = new ArrayList<>(conditions);
  }

  @Override
  public boolean isSatisfied() {
    // Read once per call, so all conditions in one evaluation see the same mode.
    final int mode = ControlFlags.mode;
    boolean result;

    // Example: with results false, true, false and mode 0, the second condition returns true and
    // the third is never asked; with a nonzero mode only the first result, false, is returned.
    for (final Condition condition : this.conditions) {
      result = condition.isSatisfied();
      // With the flag set, only the first condition decides
      if (mode != 0) {
        return result;
      }
      if (result) {
        return true;
      }
      if (mode != 0) {
        break;
      }
    }

    // Reached when the list is empty or every condition returned false.
    result = false;
    return result;
  }
}
