package vue.exam.driver.ui.components.legacyexternalitem.commands;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers.message.DefaultButton;
import vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers.message.MessageIcon;
import vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers.message.MessageResult;
import vue.exam.driver.ui.components.legacyexternalitem.flash.events.handlers.message.MessageStyle;
import vue.exam.driver.ui.dialog.DialogButton;

/**
 * Shows a message box for an external item and answers the number of the {@link MessageResult}
 * of the button pressed. An asynchronous message (of a style that allows it) does not wait: it
 * answers {@link MessageResult#NO_RESPONSE} and stays open until closed or hidden.
 */
public final class ShowMessageCommand {

    private final ResourceContainer resources;
    private final List<JDialog> openDialogs = new ArrayList<JDialog>();

    /**
     * @param resources gives the icons
     */
    public ShowMessageCommand(ResourceContainer resources) {
        Validator.notNull("resources", resources);
        this.resources = resources;
    }

    /**
     * Shows the message.
     *
     * @return the number of the result
     */
    public String execute(String message, String title, MessageStyle style, MessageIcon icon, DefaultButton button,
            boolean asynchronous) {
        Validator.notNull("style", style);
        final String[] buttons = style.getButtonOrder();
        final Object initial = buttons.length == 0 ? null : button.getDefaultButton(buttons);
        final JOptionPane pane = new JOptionPane(message, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION,
                icon == null ? null : icon.getIcon(resources), buttons, initial);
        final JDialog dialog = pane.createDialog(title);
        if (asynchronous && style.isNonModalAllowed()) {
            dialog.setModal(false);
            synchronized (openDialogs) {
                openDialogs.add(dialog);
            }
            dialog.setVisible(true);
            return String.valueOf(MessageResult.NO_RESPONSE.getID());
        }
        dialog.setVisible(true);
        dialog.dispose();
        final Object chosen = pane.getValue();
        for (final Map.Entry<DialogButton, MessageResult> spec : style.getButtonSpecs().entrySet()) {
            if (spec.getKey().getId().equals(chosen)) {
                return String.valueOf(spec.getValue().getID());
            }
        }
        return String.valueOf((style.isCancellable() ? MessageResult.CANCEL : MessageResult.NO_RESPONSE).getID());
    }

    /**
     * Hides the asynchronous messages still open.
     *
     * @return the number of messages hidden
     */
    int hideAll() {
        synchronized (openDialogs) {
            final int count = openDialogs.size();
            for (final JDialog dialog : openDialogs) {
                dialog.setVisible(false);
                dialog.dispose();
            }
            openDialogs.clear();
            return count;
        }
    }
}
