/*
 * Base for shortcut actions. Each one serves as its own Swing action and is bound under its class
 * name.
 */
package vue.exam.driver.accessibility.actions;

import javax.swing.AbstractAction;

public abstract class DefaultShortcutKeyAction extends AbstractAction implements ShortcutAction {

  private static final long serialVersionUID = -6506790536281206416L;

  @Override
  public AbstractAction getAction() {
    return this;
  }

  @Override
  public String getName() {
    // Two instances of the same class share this name, so the second binding replaces the first in
    // one ActionMap.
    return getClass().getName();
  }
}
