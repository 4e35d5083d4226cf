/*
 * Resolves tokens by handing them to a ValidationListener's evaluate method together with a merged
 * map of caller properties and the variables held here. The constructor seeds two variables from
 * the ExamContext under keys from the decoded string table, and register adds more but refuses to
 * overwrite any existing key. In each merged map the stored variables are copied last, so they win
 * over caller properties with the same key.
 */
package vue.exam.driver.ui;

import com.vue.util.Validator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import vue.exam.core.resource.TokenResolver;

/**
 * 可赋值的变量解析器
 */
public final class VariableResolver implements TokenResolver {
  /**
   * Keys stay unique; this class only adds entries and never replaces or removes them.
   */
  private final Map<String, String> variables = new HashMap<>();
  /**
   * Receives every resolve request along with the merged parameters.
   */
  private final ValidationListener engine;
  /**
   * Six texts: index 0 is the duplicate-key message prefix, 1 to 3 are passed to
   * Validator.notEmpty, and 4 and 5 are the keys of the context-derived variables.
   */
  private static final String[] STRINGS;

  static {
    // Decodes the string table on class load.
    String[] strings = new String[6];
    String[] target = strings;
    int slot = 0;
    String encoded = "";
    int step = -1;
    // Each outer pass transforms one literal and stores it; step starts at -1, so the default
    // branch fills slot 0, cases 0 to 3 fill slots 1 to 4, and case 4 fills slot 5 and publishes
    // the array.
    nextString:
    while (true) {
      int current = step;
      char[] raw = encoded.toCharArray();
      int length = raw.length;
      int pos = 0;
      int limit = length;
      char[] chars = raw;
      int phase;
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
            // The key cycles with period 5 over the position, as in the other tables.
            switch (pos % 5) {
              case 0:
                key = 14;
                break;
              case 1:
                key = 79;
                break;
              case 2:
                key = 94;
                break;
              case 3:
                key = 105;
                break;
              default:
                key = 10;
                break;
            }
            buffer[at] = (char) (ch ^ key);
            pos++;
            if ((limit = limit) != 0) {
              break;
            }
            buffer = chars;
            at = limit;
          }
          phase = 1;
          continue;
        }
        if ((limit = limit) <= pos) {
          String decoded = new String(chars).intern();
          int at = limit;
          switch (current) {
            case 0:
              target[slot] = decoded;
              target = strings;
              slot = 2;
              encoded = "";
              step = 1;
              continue nextString;
            case 1:
              target[slot] = decoded;
              target = strings;
              slot = 3;
              encoded = "";
              step = 2;
              continue nextString;
            case 2:
              target[slot] = decoded;
              target = strings;
              slot = 4;
              encoded = "";
              step = 3;
              continue nextString;
            case 3:
              target[slot] = decoded;
              target = strings;
              slot = 5;
              encoded = "";
              step = 4;
              continue nextString;
            case 4:
              target[slot] = decoded;
              STRINGS = strings;
              break nextString;
            default:
              target[slot] = decoded;
              target = strings;
              slot = 1;
              encoded = "";
              step = 0;
              continue nextString;
          }
        }
        phase = 0;
      }
    }
  }

  public VariableResolver(final ExamContext context, final ValidationListener engine) {
    this.engine = engine;
    // The context's name and the string form of its id become fixed variables that register can
    // never replace.
    this.variables.put(STRINGS[4], context.getName());
    this.variables.put(STRINGS[5], context.getId().toString());
  }

  @Override
  public void register(final String key, final String value) {
    Validator.notEmpty(STRINGS[2], key);
    Validator.notEmpty(STRINGS[1], value);

    // A duplicate key, including either seeded key, fails with the key appended to the message.
    if (!this.variables.containsKey(key)) {
      this.variables.put(key, value);
    } else {
      throw new IllegalArgumentException(STRINGS[0] + key);
    }
  }

  @Override
  public String resolve(final String key) {
    Validator.notEmpty(STRINGS[3], key);

    // Delegates with an empty property map so both overloads share one merge path; on this path
    // the key is checked twice.
    return resolve(key, Collections.<String, String>emptyMap());
  }

  @Override
  public String resolve(final String key, final Map<String, String> properties) {
    Validator.notEmpty(STRINGS[3], key);

    // Sized to the sum of both maps so copying does not force a resize.
    final Map<String, String> parameters = new HashMap<>(properties.size() + this.variables.size());
    parameters.putAll(properties);
    // Copied second, so a stored variable overrides a caller property of the same key: properties
    // {a=1} and variables {a=2} give a=2.
    parameters.putAll(this.variables);

    return this.engine.evaluate(key, parameters);
  }
}
