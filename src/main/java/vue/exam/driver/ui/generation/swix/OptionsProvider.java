package vue.exam.driver.ui.generation.swix;

import java.util.List;

import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.generation.templating.model.PendingActionListener;

/**
 * What an options dialog offers: its title and message, its buttons and what each does once the
 * dialog closed.
 */
public interface OptionsProvider {

    /**
     * @return the title of the dialog, the key it is known by
     */
    String getTitle();

    /**
     * @return the message of the dialog
     */
    String getMessage();

    /**
     * @return the buttons, in order; the first is the default button
     */
    List<DialogButton> getButtons();

    /**
     * @param button a button of the dialog
     * @return what the button does once the dialog closed, null for nothing
     */
    PendingActionListener.PendingAction getAction(DialogButton button);
}
