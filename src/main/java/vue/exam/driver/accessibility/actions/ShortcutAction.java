/*
 * Contract for every shortcut: the keystroke that triggers it, the Swing action it runs, and the
 * name it is bound under.
 */
package vue.exam.driver.accessibility.actions;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public interface ShortcutAction {

  KeyStroke getKeystroke();

  AbstractAction getAction();

  String getName();
}
