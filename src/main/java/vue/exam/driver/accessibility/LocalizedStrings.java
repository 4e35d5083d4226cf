/*
 * Looks up context help labels. The constructor fetches a map of strings from the resource
 * container under a fixed resource key. getLabel returns the entry for a key, or null.
 */
package vue.exam.driver.accessibility;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.resource.TestDeliveryResourceContainer;

public class LocalizedStrings{

  private final Map<String,String> labels;

  private static final String resourceKey;

  public LocalizedStrings(TestDeliveryResourceContainer resources) {
    labels = resources.getResources(resourceKey, String.class);
  }

  static {
    resourceKey = decode("\002\\N\003\031<\013h\004\031#lS\003\031#C\\\024\031\177fR\031\0104]I?\031=U"); // "System.UserInterface.ContextHelp"
  }

  /**
   * XORs each character with one of five keys chosen by the index modulo 5. The result keeps the
   * input's length and is interned.
   */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 81;
          break;
        case 1:
          key = 37;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 119;
          break;
        default:
          key = 124;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Nullable
  public String getLabel(@Nullable final Object key){
    // A null key returns null without a lookup. Other keys go to Map.get, which also yields null
    // when no label is stored.
    return key == null ? null : labels.get(key);
  }
}
