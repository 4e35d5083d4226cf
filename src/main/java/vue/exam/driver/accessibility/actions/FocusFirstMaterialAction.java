/*
 * Ctrl+Q shortcut that hands all of its work to the Condition given at construction, by calling
 * isSatisfied. The boolean that call returns is not used.
 */
package vue.exam.driver.accessibility.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import vue.exam.driver.ui.Condition;

public class FocusFirstMaterialAction extends DefaultShortcutKeyAction {

  private static final long serialVersionUID = -4781230858774264622L;

  private final Condition initialFocus;

  public FocusFirstMaterialAction(Condition initialFocus) {
    this.initialFocus = initialFocus;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    initialFocus.isSatisfied();
  }

  @Override
  public KeyStroke getKeystroke() {
    return KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK);
  }
}
