package vue.exam.driver.ui.dialog;

import com.vue.util.Validator;

import java.awt.Font;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceNotFoundException;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Makes the message boxes of the delivery: modal {@link MessageDialog}s in the look and feel of
 * the dialog context, with an icon and a set of option buttons whose labels come from the
 * resources (category {@value #BUTTON_CATEGORY}, named by the {@link DialogButton} id; the id
 * itself when there is no such resource).
 */
public class MessageDialogFactoryImpl implements MessageDialogFactory {

    /** The resource category of the button labels. */
    public static final String BUTTON_CATEGORY = "MessageDialog";

    /** The icon shown next to the message. */
    public enum IconStyle {
        INFORMATION("OptionPane.informationIcon"),
        WARNING("OptionPane.warningIcon"),
        ERROR("OptionPane.errorIcon"),
        QUESTION("OptionPane.questionIcon");

        private final String uiKey;

        IconStyle(final String uiKey) {
            this.uiKey = uiKey;
        }

        /**
         * @return the delivery icon of the style, else the Swing option pane icon
         */
        public Icon getIcon() {
            Icon icon = null;
            switch (this) {
                case INFORMATION:
                    icon = DialogIcons.informationIcon;
                    break;
                case WARNING:
                    icon = DialogIcons.warningIcon;
                    break;
                case ERROR:
                    icon = DialogIcons.errorIcon;
                    break;
                default:
                    break;
            }
            return icon != null && icon.getIconWidth() > 0 ? icon : UIManager.getIcon(uiKey);
        }
    }

    /** The sets of option buttons, in display order. */
    public enum AvailableButtons {
        OK(DialogButton.OK),
        OK_CANCEL(DialogButton.OK, DialogButton.CANCEL),
        YES_NO(DialogButton.YES, DialogButton.NO),
        SCAN_CANCEL(DialogButton.SCAN, DialogButton.CANCEL),
        DELETE_RESCAN_CANCEL(DialogButton.DELETE, DialogButton.RESCAN, DialogButton.CANCEL);

        private final DialogButton[] buttons;

        AvailableButtons(final DialogButton... buttons) {
            this.buttons = buttons;
        }

        /**
         * @return the buttons, in display order
         */
        public List<DialogButton> getButtons() {
            return Arrays.asList(buttons.clone());
        }
    }

    private final DialogContext dialogContext;

    private final ResourceContainer resourceContainer;

    /**
     * @param dialogContext the dialog context: look and feel and owner frame of the dialogs
     * @param resourceContainer the resources of the button labels
     */
    public MessageDialogFactoryImpl(final DialogContext dialogContext, final ResourceContainer resourceContainer) {
        Validator.notNull("dialogContext", dialogContext);
        Validator.notNull("resourceContainer", resourceContainer);
        this.dialogContext = dialogContext;
        this.resourceContainer = resourceContainer;
    }

    @Override
    public DialogHost2 createStyledDialog(final Message message, final IconStyle style,
            final AvailableButtons availableButtons) {
        return createStyledDialogWithOption(message, style, availableButtons, true);
    }

    /**
     * Makes a message box. Without the submit option it shows no option buttons and is closed by
     * its close button instead (the result is then {@link DialogButton#CLOSE}).
     */
    @Override
    public DialogHost2 createStyledDialogWithOption(final Message message, final IconStyle style,
            final AvailableButtons availableButtons, final boolean displaySubmitOption) {
        Validator.notNull("message", message);
        Validator.notNull("style", style);
        Validator.notNull("availableButtons", availableButtons);
        final List<DialogButton> options = availableButtons.getButtons();
        final AbstractButton[] buttons = new AbstractButton[displaySubmitOption ? options.size() : 0];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = createButton(resourceContainer, options.get(i));
        }
        final JButton defaultButton = buttons.length > 0 ? (JButton) buttons[0] : null;
        final boolean cancellable = !displaySubmitOption || options.contains(DialogButton.CANCEL);
        final LookAndFeelController lookAndFeel = dialogContext.getLookAndFeelController();
        final Font font = lookAndFeel == null ? null : lookAndFeel.getFont(LookAndFeelController.FontCategory.MESSAGE);
        final MessageDialog dialog = new MessageDialog(lookAndFeel, resourceContainer, message.getTitle(),
                message.getText(), style.getIcon(), buttons, defaultButton, font, true, cancellable);
        return new DialogHost2(dialog, dialogContext.getFrame());
    }

    @Override
    public DialogHost2 createTextDialog(final String message) {
        return createTextDialogWithOption(message, true);
    }

    @Override
    public DialogHost2 createTextDialogWithOption(final String message, final boolean displaySubmitOption) {
        return createStyledDialogWithOption(new Message("", message), IconStyle.INFORMATION, AvailableButtons.OK,
                displaySubmitOption);
    }

    @Override
    public DialogHost2 createMessageDialog(final Message message) {
        return createMessageDialogWithOption(message, true);
    }

    @Override
    public DialogHost2 createMessageDialogWithOption(final Message message, final boolean displaySubmitOption) {
        return createStyledDialogWithOption(message, IconStyle.INFORMATION, AvailableButtons.OK, displaySubmitOption);
    }

    /**
     * Asks a yes or no question.
     */
    @Override
    public DialogHost2 createSimpleDialog(final Message message) {
        return createStyledDialog(message, IconStyle.QUESTION, AvailableButtons.YES_NO);
    }

    /**
     * Makes the Swing button of an option: its action command is the option's id, its label
     * the button resource of that id.
     *
     * @param resources the resources, may be null
     * @param option the option
     * @return the button
     */
    static JButton createButton(final ResourceContainer resources, final DialogButton option) {
        final JButton button = new JButton(option.getId());
        button.setActionCommand(option.getId());
        if (resources != null) {
            try {
                final Button resource = resources.getButtonResource(BUTTON_CATEGORY, option.getId());
                if (resource != null && resource.getText() != null) {
                    button.setText(resource.getText());
                    if (resource.getMnemonic() != null) {
                        button.setMnemonic(resource.getMnemonic().charValue());
                    }
                }
            } catch (final ResourceNotFoundException e) {
                // keep the id as label
            }
        }
        return button;
    }
}
