package vue.exam.driver.ui.components.legacyexternalitem.commands;

import com.vue.util.Validator;

/**
 * Hides the asynchronous messages an external item opened.
 */
public final class HideDialogsCommand {

    private final ShowMessageCommand messages;

    /**
     * @param messages the command that showed the messages
     */
    public HideDialogsCommand(ShowMessageCommand messages) {
        Validator.notNull("messages", messages);
        this.messages = messages;
    }

    /**
     * @return the number of messages hidden
     */
    public String execute() {
        return String.valueOf(messages.hideAll());
    }
}
