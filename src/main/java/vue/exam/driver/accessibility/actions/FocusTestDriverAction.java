package vue.exam.driver.accessibility.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import vue.exam.driver.accessibility.FocusCycleConfigurer;

public class FocusTestDriverAction extends DefaultShortcutKeyAction {

  private static final long serialVersionUID = -24096756098691532L;
  private FocusCycleConfigurer context;

  /**
   * Decoded once when the class is initialized; used only as the exception text.
   */
  private static final String nullMessage = decode("");

  public FocusTestDriverAction(FocusCycleConfigurer context) {
    this.context = context;
  }

  // XOR-decodes an obfuscated literal with a rotating five-value key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters; for example, index 6 gives 6 % 5 = 1, which selects
      // key 75.
      switch (i % 5) {
        case 0:
          key = 113;
          break;
        case 1:
          key = 75;
          break;
        case 2:
          key = 52;
          break;
        case 3:
          key = 127;
          break;
        default:
          key = 82;
          break;
      }
      // XOR is its own inverse, so the same routine both encodes and decodes.
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (null == context) {
      throw new RuntimeException(nullMessage);
    }

    Component firstEnabledComp = context.findFirstEnabled();

    if (firstEnabledComp != null) {
      firstEnabledComp.requestFocus();
    }
  }

  @Override
  public KeyStroke getKeystroke() {
    return KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK);
  }
}
