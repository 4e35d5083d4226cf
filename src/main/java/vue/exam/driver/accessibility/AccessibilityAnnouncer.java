/*
 * Publishes a message to assistive technology through an empty label. The constructor attaches the
 * label to a given frame. Each receive call moves that one label into the layered pane of
 * whichever window has focus. It then runs a FocusRequestTask on the Swing event thread, which
 * sets the message as the label's accessible description and moves focus to the label and back.
 * Failures while waiting for that thread come back as unchecked exceptions.
 */
package vue.exam.driver.accessibility;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.lang.reflect.InvocationTargetException;

import javax.annotation.Nonnull;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public final class AccessibilityAnnouncer implements MessageSink{

  /**
   * One label is reused for every message. Container.add first removes a component from its old
   * parent, so the label sits in at most one layered pane at a time.
   */
  private final JLabel messageLabel;

  public AccessibilityAnnouncer(@Nonnull final JFrame aRoot) {
    messageLabel = new JLabel();
    aRoot.getRootPane().getLayeredPane().add(messageLabel);
    //puts this component on the lowest layer
    aRoot.getRootPane().getLayeredPane().setLayer(messageLabel, JLayeredPane.DEFAULT_LAYER);
  }

  @Override
  public void receive(@Nonnull final String message){
    // Empty or null messages are ignored. So are calls while getFocusedWindow is null, that is,
    // when no window of this application has focus, because there would be no root pane to attach
    // the label to.
    if (StringUtils.isNotEmpty(message) && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow() != null) {
      // Remembered so the task can hand focus back once the label has taken it.
      final Component previousOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();

      final JLayeredPane pane =
          SwingUtilities.getRootPane(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow()).getLayeredPane();
      pane.add(messageLabel);
      //puts this component on the lowest layer
      pane.setLayer(messageLabel, JLayeredPane.DEFAULT_LAYER);

      Runnable focusRequestTask = new FocusRequestTask(previousOwner, messageLabel, message, null);
      // On the event thread the task runs at once. From any other thread, invokeAndWait blocks
      // until the event thread has run it.
      if (SwingUtilities.isEventDispatchThread()) {
        focusRequestTask.run();
        if (!FocusCycleConfigurer.enabledFlag) return;
      }
      try {
        SwingUtilities.invokeAndWait(focusRequestTask);
      } catch (InterruptedException e) {
        // The caller sees an interrupted wait, or an exception thrown inside the task, only as a
        // RuntimeException whose cause is the original.
        throw (RuntimeException) new RuntimeException(errorMessage).
            initCause(e);
      } catch (InvocationTargetException e) {
        throw (RuntimeException) new RuntimeException(errorMessage).
            initCause(e);
      }
    }
  }
  private static final String errorMessage;


  static {
    errorMessage = decode("");
  }

  /**
   * Each character is XORed with one of five keys, picked by its index modulo 5. The result has
   * the same length as the input and is interned.
   */
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 84;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 123;
          break;
        default:
          key = 99;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
