/*
 * Placeholder shortcut that only beeps when run. It reports no keystroke, since getKeystroke
 * returns null.
 */
package vue.exam.driver.accessibility.actions;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class UnavailableAction extends DefaultShortcutKeyAction {

  private static final long serialVersionUID = -3008596381747720982L;

  @Override
  public void actionPerformed(ActionEvent e) {
    Toolkit.getDefaultToolkit().beep();
  }

  @Override
  public KeyStroke getKeystroke() {
    return null;
  }
}
