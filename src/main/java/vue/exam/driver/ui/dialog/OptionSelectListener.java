/*
 * Action listener that forwards each action event to the CharacterSelectorDialog's
 * notifyOptionSelected and ignores the event's contents.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Notifies the dialog when a button is clicked.
 */
final class OptionSelectListener implements ActionListener {

    final CharacterSelectorDialog dialog;

    private OptionSelectListener(final CharacterSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        dialog.notifyOptionSelected();
    }

    /**
     * The AccessTag argument is never read; it only selects this package-visible overload over the
     * private constructor.
     */
    OptionSelectListener(final CharacterSelectorDialog dialog, final AccessTag tag) {
        this(dialog);
    }

}
