/*
 * Registers a shortcut in two steps: its keystroke maps to its name in the input map, and that
 * name maps to its action in the action map. Swing connects the two through the shared name.
 */
package vue.exam.driver.accessibility;

import javax.swing.ActionMap;
import javax.swing.InputMap;

import vue.exam.driver.accessibility.actions.ShortcutAction;

public class InputMapBinder implements ShortcutKeyBinder{

  @Override
  public void bind(
      final ShortcutAction action,
      final InputMap actionLookup, final ActionMap actionMap) {
    actionLookup.put(
        action.getKeystroke(),
        action.getName());
    actionMap.put(
        action.getName(),
        action.getAction());
  }
}
