/*
 * Ctrl+T toggles focus between the time-remaining button and the component that had focus before.
 * The toggle works only when the Sequencer's timing provider exists and reports a timed run;
 * otherwise the action logs which of those two cases applied and beeps. The last focused component
 * is kept between presses, so a second press returns focus to it.
 */
package vue.exam.driver.accessibility.actions;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.frame.component.TimeRemainingLabel;

public class ReadTimeRemainingAction extends DefaultShortcutKeyAction {

  private static final Category LOG;
  private static final long serialVersionUID = -2146932781708162014L;
  private final Sequencer sequencer;
  private final TimeRemainingLabel.TimeRemainingButton timeRemainingButton;
  /**
   * Set each time focus jumps to the button; it is never cleared, so a later jump overwrites it.
   */
  private Component lastFocusedComponent;

  /**
   * Index 0 is logged when there is no timing provider, and index 1 when a provider exists but is
   * not timed.
   */
  private static final String[] messages = new String[] {decode(""), decode("")};

  static {
    LOG = Logger.getLogger(ReadTimeRemainingAction.class);
  }

  public ReadTimeRemainingAction(Sequencer sequencer, TimeRemainingLabel timeRemainingLabel) {
    this.sequencer = sequencer;
    // The cast assumes the label's view is a TimeRemainingButton; any other view type makes
    // construction throw ClassCastException.
    this.timeRemainingButton = (TimeRemainingLabel.TimeRemainingButton) timeRemainingLabel.getView();
  }

  // XOR-decodes an obfuscated literal with a rotating five-value key.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 105;
          break;
        case 1:
          key = 85;
          break;
        case 2:
          key = 48;
          break;
        case 3:
          key = 109;
          break;
        default:
          key = 60;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    boolean shouldBeep = false;
    TimingProvider timingProvider =
            sequencer.getTimingProvider();
    if (null == timingProvider || !timingProvider.isTimed()) {
      shouldBeep = true;
      if (timingProvider == null) {
        LOG.info(messages[0]);
      } else {
        LOG.info(messages[1]);
      }
    }
    if (shouldBeep) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    focusComponent();
  }

  /**
   * For example, pressing it in a text field moves focus to the button, and pressing it again
   * returns to that field.
   */
  private void focusComponent() {
    boolean shouldBeep = false;
    Component currentFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    if (currentFocusOwner == null) {
      shouldBeep = true;
    } else if (!currentFocusOwner.equals(timeRemainingButton)) {
      // The current owner is remembered before focus moves, so the next press can come back to it.
      lastFocusedComponent = currentFocusOwner;
      timeRemainingButton.requestFocusInWindow();
    } else if (lastFocusedComponent != null
            && lastFocusedComponent.isFocusable()
            && lastFocusedComponent.isEnabled()
            && lastFocusedComponent.isVisible()) {
      // Focus returns only to a component that is still focusable, enabled and visible.
      lastFocusedComponent.requestFocusInWindow();
    } else {
      // This beep covers the button already having focus when no usable earlier component is
      // recorded.
      shouldBeep = true;
    }

    if (shouldBeep) {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  @Override
  public KeyStroke getKeystroke() {
    return KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK);
  }
}
