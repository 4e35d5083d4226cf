/*
 * Action listener that inserts the text of the symbol picker's current button into the
 * CharacterSelectorDialog, passing true as the second argument of insertText.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InsertSymbolListener implements ActionListener {

    final CharacterSelectorDialog dialog;

    private InsertSymbolListener(final CharacterSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        dialog.insertText(dialog.symbolPickerPanel.getCurrentButton().getText(), true);
        return;
    }

    /**
     * The AccessTag argument is never read; it only makes this overload usable from the package
     * while the one-argument constructor stays private.
     */
    InsertSymbolListener(final CharacterSelectorDialog dialog, final AccessTag tag) {
        this(dialog);
    }
}
