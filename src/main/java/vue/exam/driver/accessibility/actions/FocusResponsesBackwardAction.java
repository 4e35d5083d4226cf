/*
 * Ctrl+Shift+R runs the same response cycling in reverse. The search starts from the end of the
 * array, and the last view is the wrap-around default.
 */
package vue.exam.driver.accessibility.actions;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import javax.swing.KeyStroke;

import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controllers.ResponseView;

public class FocusResponsesBackwardAction extends FocusResponsesAction {

  private static final long serialVersionUID = -2310891912783831755L;

  public FocusResponsesBackwardAction(Sequencer sequencer) {
    super(sequencer);
  }

  @Override
  public KeyStroke getKeystroke() {
    return KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
  }

  @Override
  protected ResponseView getNextController(ResponseView[] responseViews) {
    // With [A,B,C] and B valued, this returns A. With only A valued, there is no predecessor, so
    // the result stays C.
    ResponseView result = responseViews[responseViews.length - 1];

    List<ResponseView> list = Arrays.asList(responseViews);
    // Starting the iterator at size() makes the first previous() call return the last element.
    ListIterator<ResponseView> iter = list.listIterator(list.size());

    while (iter.hasPrevious()) {
      ResponseView current = iter.previous();
      if (current.hasValue()) {
        if (iter.hasPrevious()) {
          result = iter.previous();
        }
        break;
      }
    }
    return result;
  }

  @Override
  protected ResponseView getDefaultController(ResponseView[] responseViews) {
    return responseViews[responseViews.length - 1];
  }
}
