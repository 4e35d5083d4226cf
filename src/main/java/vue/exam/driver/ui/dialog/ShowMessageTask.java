/*
 * Runnable that shows the stored message in a warning dialog with only an OK button. The dialog
 * comes from a MessageDialogFactoryImpl built from the CharacterSelectorDialog's dialog manager
 * and resource container.
 */
package vue.exam.driver.ui.dialog;

import vue.exam.core.resource.Message;

class ShowMessageTask implements Runnable {

    private Message message;
    final CharacterSelectorDialog dialog;
    
    private ShowMessageTask(final CharacterSelectorDialog dialog, final Message message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void run() {
        // Each run creates a new factory and passes a fresh Message copied from the title and
        // text, not the stored instance; run returns only after showAndWait returns.
        new MessageDialogFactoryImpl(dialog.dialogManager, dialog.resourceContainer).createStyledDialog(
                new Message(message.getTitle(), message.getText()), MessageDialogFactoryImpl.IconStyle.WARNING, MessageDialogFactoryImpl.AvailableButtons.OK)
                .showAndWait();
    }

    /**
     * The AccessTag argument is ignored and only exposes construction to the package.
     */
    ShowMessageTask(final CharacterSelectorDialog dialog, final Message message, final AccessTag tag) {
        this(dialog, message);
    }
}
