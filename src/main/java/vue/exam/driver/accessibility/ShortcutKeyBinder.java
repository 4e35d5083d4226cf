/*
 * Strategy for wiring one ShortcutAction into a component's InputMap and ActionMap.
 */
package vue.exam.driver.accessibility;

import javax.swing.ActionMap;
import javax.swing.InputMap;

import vue.exam.driver.accessibility.actions.ShortcutAction;

public interface ShortcutKeyBinder {

  void bind(ShortcutAction action, InputMap inputMap, ActionMap actionMap);
}
