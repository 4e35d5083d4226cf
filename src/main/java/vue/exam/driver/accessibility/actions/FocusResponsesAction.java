/*
 * Ctrl+R cycles through the current item's response views. Given the item's views from the
 * Sequencer, it finds the first view that hasValue. It picks the view after that one, wrapping to
 * the default first view when no view has a value or the valued view is last. A wrap that happens
 * while some view has a value beeps. The chosen view always gets clear(). Subclasses change the
 * direction by overriding the next and default lookups.
 */
package vue.exam.driver.accessibility.actions;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.KeyStroke;

import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controllers.ResponseView;

public class FocusResponsesAction extends DefaultShortcutKeyAction {

  private static final long serialVersionUID = -8469456698912463033L;
  private final Sequencer sequencer;

  public FocusResponsesAction(Sequencer sequencer) {
    this.sequencer = sequencer;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Item item = sequencer.getCurrentItem();
    if (item == null) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    ResponseView[] responseViews = item.getControllers();
    // Only the first entry is null-checked. This check guarantees the lookups below a non-empty
    // array.
    if (responseViews.length < 1
            || responseViews[0] == null) {
      Toolkit.getDefaultToolkit().beep();
      return;
    }

    ResponseView focused = getFocusedController(responseViews);
    ResponseView next = getNextController(responseViews);

    // For views [A,B,C] with C valued, next falls back to A while focused is C, so it beeps. If
    // none is valued, focused is null and there is no beep.
    if (getDefaultController(responseViews).equals(next)
            && focused != null) {
      Toolkit.getDefaultToolkit().beep();
    }

    // Runs even after the wrap-around beep.
    next.clear();
  }

  @Override
  public KeyStroke getKeystroke() {
    return KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK);
  }

  /**
   * With [A,B,C] and B valued, this returns C. With only C valued, the loop finds no successor, so
   * the result stays A.
   */
  protected ResponseView getNextController(ResponseView[] responseViews) {
    ResponseView result = responseViews[0];

    Iterator<ResponseView> iter = Arrays.asList(responseViews).iterator();
    while (iter.hasNext()) {
      ResponseView current = iter.next();
      if (current.hasValue()) {
        if (iter.hasNext()) {
          result = iter.next();
        }
        break;
      }
    }
    return result;
  }

  /**
   * This returns the first valued view. The caller only tests it for null, so scan direction does
   * not matter to subclasses.
   */
  private static ResponseView getFocusedController(ResponseView[] responseViews) {
    ResponseView focused = null;
    for (ResponseView current : responseViews) {
      if (current.hasValue()) {
        focused = current;
        break;
      }
    }
    return focused;
  }

  protected ResponseView getDefaultController(ResponseView[] responseViews) {
    return responseViews[0];
  }
}
