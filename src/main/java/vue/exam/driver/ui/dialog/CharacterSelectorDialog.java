package vue.exam.driver.ui.dialog;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceNotFoundException;
import vue.exam.driver.ui.controller.FocusTracker;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.generation.templating.model.CharacterSelectorStrategy;

/**
 * The symbol picker: a grid of character buttons whose character is typed into the text
 * component that had the focus last (as tracked by the {@link FocusTracker}). A double click,
 * Enter, Space or the insert button types the current character; Backspace and Delete delete
 * in the text component, and other keys are typed into it as they are.
 */
public class CharacterSelectorDialog extends AthenaDialog {

    static final long serialVersionUID = -7731219307893613545L;

    private static final Category LOG = Logger.getLogger(CharacterSelectorDialog.class);

    /** The resource category of the picker's texts. */
    static final String RESOURCE_CATEGORY = "CharacterSelector";

    /** The message shown when there is no text to type into. */
    static final String NO_TARGET_MESSAGE = "noTarget";

    /** Manages the dialogs, used for the messages of the picker. */
    final DialogContext dialogManager;

    /** The resources. */
    final ResourceContainer resourceContainer;

    /** The grid of character buttons. */
    final CharacterButtonPanel symbolPickerPanel;

    private final FocusTracker focusTracker;

    private final SymbolFocusPolicy focusPolicy;

    /**
     * @param owner the owner frame, may be null
     * @param dialogManager the dialog context
     * @param resourceContainer the resources
     * @param lookAndFeelController the look and feel
     * @param focusTracker tracks the text component to type into
     * @param strategy remembers the selected character
     * @param characters the characters offered
     */
    public CharacterSelectorDialog(final Frame owner, final DialogContext dialogManager,
            final ResourceContainer resourceContainer, final LookAndFeelController lookAndFeelController,
            final FocusTracker focusTracker, final CharacterSelectorStrategy strategy, final List<Character> characters) {
        super(owner, lookAndFeelController, resourceContainer, false);
        Validator.notNull("dialogManager", dialogManager);
        Validator.notNull("resourceContainer", resourceContainer);
        Validator.notNull("lookAndFeelController", lookAndFeelController);
        Validator.notNull("focusTracker", focusTracker);
        Validator.notNull("strategy", strategy);
        Validator.notNull("characters", characters);
        this.dialogManager = dialogManager;
        this.resourceContainer = resourceContainer;
        this.focusTracker = focusTracker;
        setFocusableWindowState(true);
        setTitleBarVisible(true);
        setShowCloseButton(true);
        setBackground(getPrimaryBackgroundColor());
        setForeground(getPrimaryTextColor());

        symbolPickerPanel = new CharacterButtonPanel(characters, lookAndFeelController, strategy, this);
        final JScrollPane scrollPane = new JScrollPane(symbolPickerPanel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        final JButton insertButton = new JButton(getText("insert", "Insert"));
        insertButton.addActionListener(new InsertSymbolListener(this, null));
        final JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttonRow.setOpaque(false);
        buttonRow.add(insertButton);
        final JButton closeOption = new JButton(getText("close", "Close"));
        closeOption.setActionCommand(DialogButton.CLOSE.getId());
        closeOption.addActionListener(new OptionSelectListener(this, null));
        buttonRow.add(closeOption);
        getContentPane().add(buttonRow, BorderLayout.PAGE_END);

        final Vector<Component> cycle = new Vector<Component>();
        cycle.add(symbolPickerPanel.getCurrentButton() != null ? symbolPickerPanel.getCurrentButton() : insertButton);
        cycle.add(insertButton);
        cycle.add(closeOption);
        focusPolicy = new SymbolFocusPolicy(cycle);
        setFocusTraversalPolicy(focusPolicy);
        addWindowFocusListener(focusTracker);
        pack();
    }

    /**
     * @return the focus policy of the dialog; its first component follows the focused symbol
     */
    SymbolFocusPolicy getDialogFocusTraversalPolicy() {
        return focusPolicy;
    }

    /**
     * An option button of the dialog (Close) was pressed: the dialog closes.
     */
    void notifyOptionSelected() {
        setVisible(false);
    }

    /**
     * @param label the label of a character button
     * @return a new character button
     */
    JButton createButton(final String label) {
        final JButton button = new JButton(label);
        button.setFocusPainted(false);
        button.setMargin(UserInterfaceUtilities.EMPTY_INSETS);
        return button;
    }

    /**
     * @param button a character button to handle the picker keys
     */
    void addSymbolButtonKeyListener(final JButton button) {
        button.addKeyListener(new SymbolPickerKeyListener(this, null));
    }

    /**
     * @return the text entry font at the current zoom
     */
    Font getZoomedFont() {
        final LookAndFeelController lookAndFeel = getLookAndFeelController();
        final Font font = lookAndFeel.getFont(LookAndFeelController.FontCategory.TEXT_ENTRY);
        return UserInterfaceUtilities.scaleFont(font, lookAndFeel.getZoomFactor().getFactor());
    }

    /**
     * @return the colour of the content text
     */
    Color getDefaultContentTextColor() {
        return getPrimaryTextColor();
    }

    /**
     * Types text into the text component that had the focus last.
     *
     * @param text the text
     * @param replaceSelection true to replace the selected text, false to insert at the caret
     */
    void insertText(final String text, final boolean replaceSelection) {
        final JTextComponent target = findTarget();
        if (target == null) {
            return;
        }
        if (replaceSelection) {
            target.replaceSelection(text);
        } else {
            try {
                target.getDocument().insertString(target.getCaretPosition(), text, null);
            } catch (final BadLocationException e) {
                LOG.warn("Cannot insert the symbol", e);
            }
        }
    }

    /**
     * Deletes the selected text, or else one character next to the caret.
     *
     * @param backward true for the character before the caret (Backspace), false for the one
     *        after it (Delete)
     */
    void deleteOneCharacter(final boolean backward) {
        final JTextComponent target = findTarget();
        if (target == null) {
            return;
        }
        if (target.getSelectionStart() != target.getSelectionEnd()) {
            target.replaceSelection("");
            return;
        }
        final Document document = target.getDocument();
        final int caret = target.getCaretPosition();
        final int offset = backward ? caret - 1 : caret;
        if (offset < 0 || offset >= document.getLength()) {
            return;
        }
        try {
            document.remove(offset, 1);
        } catch (final BadLocationException e) {
            LOG.warn("Cannot delete a character", e);
        }
    }

    /**
     * Types the character of a key event, if it has one that is not a control character.
     *
     * @param keyEvent the key event
     */
    void insertCharacter(final KeyEvent keyEvent) {
        final char character = keyEvent.getKeyChar();
        if (character != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(character)) {
            insertText(String.valueOf(character), true);
        }
    }

    private JTextComponent findTarget() {
        final JTextComponent target = focusTracker.getLastFocused();
        if (target == null || !target.isEditable()) {
            final Message message = getMessage();
            if (message != null) {
                SwingUtilities.invokeLater(new ShowMessageTask(this, message, null));
            }
            return null;
        }
        return target;
    }

    private Message getMessage() {
        try {
            return resourceContainer.getMessageResource(RESOURCE_CATEGORY, NO_TARGET_MESSAGE);
        } catch (final ResourceNotFoundException e) {
            LOG.info("No text component to type the symbol into");
            return null;
        }
    }

    private String getText(final String key, final String fallback) {
        try {
            return resourceContainer.getPropertyResource(RESOURCE_CATEGORY, key);
        } catch (final ResourceNotFoundException e) {
            return fallback;
        }
    }

    /** The focus cycle of the dialog: the current character button, then the other controls. */
    static final class SymbolFocusPolicy extends CyclicFocusPolicy {

        SymbolFocusPolicy(final Vector<Component> components) {
            super(components);
        }

        /**
         * @param component the character button that has the focus now
         */
        void setFocusedComponent(final Component component) {
            if (component instanceof JButton) {
                setFirstComponent((JButton) component);
            }
        }
    }
}
