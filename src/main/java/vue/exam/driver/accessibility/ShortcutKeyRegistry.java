/*
 * Contract for installing all shortcuts on a root-pane container through a binder, and for
 * creating a binder chosen by dialog modality type, which may be null.
 */
package vue.exam.driver.accessibility;

import java.awt.Dialog;

import javax.annotation.Nullable;
import javax.swing.RootPaneContainer;

public interface ShortcutKeyRegistry {

  void addAllShortcutKeys(RootPaneContainer container, ShortcutKeyBinder shortcutKeyBinder);

  ShortcutKeyBinder createBinder(@Nullable Dialog.ModalityType modalityType);
}
