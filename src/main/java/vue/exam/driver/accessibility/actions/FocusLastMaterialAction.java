/*
 * Ctrl+E shortcut that asks the focus traversal policy for the component just before the first
 * panel's focus component and requests focus for it. This makes focus move backward across that
 * panel boundary.
 */
package vue.exam.driver.accessibility.actions;

import java.awt.Component;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.KeyStroke;

import vue.exam.driver.ui.frame.component.FocusableComponent;

public final class FocusLastMaterialAction extends DefaultShortcutKeyAction {

  private static final long serialVersionUID = -178279549131311366L;
  private final FocusTraversalPolicy focusTraversalPolicy;
  private final Component firstPanelComponent;

  public FocusLastMaterialAction(@Nonnull FocusTraversalPolicy focusTraversalPolicy,
                                  @Nonnull FocusableComponent firstPanelComponent) {
    this.focusTraversalPolicy = focusTraversalPolicy;
    // The focus component is resolved once, here. If the FocusableComponent later hands out a
    // different component, this action does not see the change.
    this.firstPanelComponent = firstPanelComponent.getFocusComponent();
  }

  @Override
  public void actionPerformed(@Nullable ActionEvent e) {
    // The result is used directly, so this relies on the policy returning a component.
    Component componentBefore = focusTraversalPolicy.getComponentBefore(null, firstPanelComponent);

    componentBefore.requestFocus();
  }

  @Nonnull
  @Override
  public KeyStroke getKeystroke() {
    return KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK);
  }
}
