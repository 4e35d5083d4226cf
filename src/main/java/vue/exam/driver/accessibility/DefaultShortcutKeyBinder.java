/*
 * Installs one shortcut into a Swing component's key bindings. The shortcut's keystroke is mapped
 * to a name in the InputMap, and that name is mapped to an action in the ActionMap.
 */
package vue.exam.driver.accessibility;

import javax.swing.ActionMap;
import javax.swing.InputMap;

import vue.exam.driver.accessibility.actions.ShortcutAction;

public class DefaultShortcutKeyBinder implements ShortcutKeyBinder {

  private final ShortcutAction action;

  public DefaultShortcutKeyBinder(ShortcutAction action) {
    this.action = action;
  }

  @Override
  public void bind(ShortcutAction action, InputMap inputMap, ActionMap actionMap) {
    // Swing resolves a key press in two steps: keystroke to name through the InputMap, then name
    // to action through the ActionMap.
    inputMap.put(action.getKeystroke(), action.getName());
    actionMap.put(action.getName(), this.action.getAction());
  }
}
