/*
 * Holds the shortcut actions and two binders, and picks a binder by dialog modality.
 * addAllShortcutKeys binds the actions into the root pane's input and action maps, and does so
 * only when accessibility is enabled.
 */
package vue.exam.driver.accessibility;

import java.awt.Dialog;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.RootPaneContainer;

import vue.exam.driver.accessibility.actions.ShortcutAction;

public class ShortcutKeyRegistrar implements ShortcutKeyRegistry{

  private final List<ShortcutAction> actions;
  private final ShortcutAction primaryAction;
  private final DefaultShortcutKeyBinder modalRegistrar;
  private final InputMapBinder modelessRegistrar;

  public ShortcutKeyRegistrar(final List<ShortcutAction> shortCutActions, final ShortcutAction primaryAction,
                              final InputMapBinder modelessRegistrar, final DefaultShortcutKeyBinder modalRegistrar) {
    this.actions = shortCutActions;
    this.primaryAction = primaryAction;
    this.modelessRegistrar = modelessRegistrar;
    this.modalRegistrar = modalRegistrar;
  }

  @Override
  public void addAllShortcutKeys(RootPaneContainer root, ShortcutKeyBinder registrar) {
    boolean flag = FocusCycleConfigurer.enabledFlag;
    if (!FocusCycleConfigurer.isAccessibilityEnabled()) return;
    // WHEN_IN_FOCUSED_WINDOW makes the keystrokes fire wherever focus is inside this window, not
    // only on the root pane itself.
    InputMap inputMap = root.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    ActionMap actionMap = root.getRootPane().getActionMap();
    for (final ShortcutAction action : actions) {
      registrar.bind(action, inputMap, actionMap);
      if (flag) break;
    }
  }

  @Override
  public ShortcutKeyBinder createBinder(@Nullable Dialog.ModalityType modality) {
    // Only MODELESS gets the input-map binder. Any other modality, including null, gets the modal
    // binder, because equals with null is false.
    return Dialog.ModalityType.MODELESS.equals(modality) ? modelessRegistrar : modalRegistrar;
  }

}
