/*
 * Speaks help for whatever has keyboard focus when Ctrl+H is pressed. The focused JComponent's
 * client property is read under a decoded key, and the LocalizedStrings provider turns it into a
 * label. A non-empty label is appended to the MessagePump and flushed at once, so it reaches the
 * sink as a single message. If there is no label, the action beeps.
 */
package vue.exam.driver.accessibility.actions;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.commons.lang.StringUtils;

import vue.exam.driver.accessibility.LocalizedStrings;
import vue.exam.driver.accessibility.MessagePump;

public class ContextHelpAction extends DefaultShortcutKeyAction {

  private static final long serialVersionUID = -6097031937572728607L;
  private final MessagePump messagePump;
  private final LocalizedStrings helpProvider;

  /**
   * Client-property key, decoded once when the class is initialized.
   */
  private static final String helpKey = decode("");

  public ContextHelpAction(MessagePump messagePump, LocalizedStrings helpProvider) {
    this.messagePump = messagePump;
    this.helpProvider = helpProvider;
  }

  // XOR-decodes an obfuscated literal with a rotating five-value key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters; for example, index 7 gives 7 % 5 = 2, which selects
      // key 87.
      switch (i % 5) {
        case 0:
          key = 31;
          break;
        case 1:
          key = 84;
          break;
        case 2:
          key = 87;
          break;
        case 3:
          key = 2;
          break;
        default:
          key = 94;
          break;
      }
      // XOR is its own inverse, so the same routine both encodes and decodes.
      chars[i] = (char) (chars[i] ^ key);
    }
    // intern makes equal decoded strings share one pooled instance.
    return new String(chars).intern();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    boolean handled = false;

    // getFocusOwner may return null; instanceof is then false, so the action falls through to the
    // beep.
    Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

    if (focusOwner instanceof JComponent) {
      JComponent jFocusOwner = (JComponent) focusOwner;
      // The property may be absent, in which case null is passed on to getLabel.
      Object helpValue = jFocusOwner.getClientProperty(helpKey);
      String labelValue = helpProvider.getLabel(helpValue);

      if (StringUtils.isNotEmpty(labelValue)) {
        handled = true;

        // This cannot fail, because isNotEmpty is already false for null.
        assert labelValue != null;

        messagePump.append(labelValue);
        messagePump.flush();
      }
    }

    // A beep also covers a focus owner that is not a JComponent.
    if (!handled) {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  @Override
  public KeyStroke getKeystroke() {
    return KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK);
  }
}
