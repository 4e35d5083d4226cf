package vue.exam.driver.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.ui.OptionSelectionListener;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * A message box: an icon, a text and a row of option buttons. Pressing a button records it as
 * the selection (by its action command, see {@link DialogButton#buttonForId(String)}), tells
 * the option selection listeners and hides the dialog. A cancellable dialog can also be closed
 * by its close button, which records {@link DialogButton#CLOSE}.
 */
public class MessageDialog extends AthenaDialog {

    static final long serialVersionUID = -1552047738346771213L;

    /** Width of the message text in characters. */
    private static final int TEXT_COLUMNS = 40;

    private final List<OptionSelectionListener> listeners = new CopyOnWriteArrayList<OptionSelectionListener>();

    private volatile DialogButton selection;

    /**
     * @param lookAndFeelController the look and feel, may be null
     * @param resourceContainer the resources, may be null
     * @param title the title
     * @param text the message
     * @param icon the icon, may be null
     * @param buttons the option buttons, in order
     * @param defaultButton the button pressed by Enter, used if it is one of the buttons
     * @param font the message font, may be null
     * @param modal true for a modal dialog
     * @param cancellable true if the dialog may be closed without choosing an option
     */
    public MessageDialog(final LookAndFeelController lookAndFeelController, final ResourceContainer resourceContainer,
            final String title, final String text, final Icon icon, final AbstractButton[] buttons,
            final JButton defaultButton, final Font font, final boolean modal, final boolean cancellable) {
        super(lookAndFeelController, resourceContainer, modal);
        setTitle(title == null ? "" : title);
        setTitleBarVisible(true);
        setShowCloseButton(cancellable);
        setResizable(false);
        setDefaultCloseOperation(cancellable ? WindowConstants.HIDE_ON_CLOSE : WindowConstants.DO_NOTHING_ON_CLOSE);
        setBackground(getPrimaryBackgroundColor());
        setForeground(getPrimaryTextColor());

        final JPanel content = new JPanel(new BorderLayout(12, 12));
        content.setOpaque(false);
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        if (icon != null) {
            content.add(new JLabel(icon), BorderLayout.LINE_START);
        }
        final JTextArea message = new JTextArea(text == null ? "" : text);
        message.setEditable(false);
        message.setFocusable(false);
        message.setOpaque(false);
        message.setLineWrap(true);
        message.setWrapStyleWord(true);
        message.setForeground(getPrimaryTextColor());
        message.setFont(font != null ? font : getDefaultStatusFont());
        message.setColumns(TEXT_COLUMNS);
        message.setSize(new Dimension(message.getPreferredSize().width, Short.MAX_VALUE));
        content.add(message, BorderLayout.CENTER);

        final JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 0));
        buttonRow.setOpaque(false);
        final ActionListener selector = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                select((AbstractButton) e.getSource());
            }
        };
        final AbstractButton[] options = buttons == null ? new AbstractButton[0] : buttons;
        for (final AbstractButton button : options) {
            button.addActionListener(selector);
            if (lookAndFeelController != null) {
                button.addMouseListener(new RolloverForegroundListener(lookAndFeelController));
            }
            buttonRow.add(button);
            if (button == defaultButton) {
                getRootPane().setDefaultButton(defaultButton);
            }
        }
        if (options.length > 0) {
            content.add(buttonRow, BorderLayout.PAGE_END);
        }
        getContentPane().add(content, BorderLayout.CENTER);

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                if (cancellable && selection == null) {
                    selection = DialogButton.CLOSE;
                }
            }
        });
        addOptionSelectionListener(new MessageDialogCloser(this));
        pack();
    }

    /**
     * @param listener told when an option button is pressed
     */
    public void addOptionSelectionListener(final OptionSelectionListener listener) {
        listeners.add(listener);
    }

    /**
     * @return the button pressed last, CLOSE if the dialog was closed, or null if none yet
     */
    public DialogButton getSelection() {
        return selection;
    }

    /**
     * Records the button as the selection and tells the listeners.
     *
     * @param button the pressed button
     */
    void select(final AbstractButton button) {
        selection = DialogButton.buttonForId(button.getActionCommand());
        final JButton source = button instanceof JButton ? (JButton) button : null;
        for (final OptionSelectionListener listener : listeners) {
            listener.optionSelected(source);
        }
    }

    /**
     * Shows the dialog. A modal dialog is shown on the event dispatch thread and this method
     * returns once it was hidden again.
     *
     * @param dialog the dialog
     * @param modal true to show it modal and wait
     * @return the button pressed (or CLOSE), null if the dialog is not modal or none was pressed
     */
    public static DialogButton show(final MessageDialog dialog, final Boolean modal) {
        final boolean wait = Boolean.TRUE.equals(modal);
        dialog.selection = null;
        dialog.setModal(wait);
        final Runnable shower = new Runnable() {
            @Override
            public void run() {
                dialog.setVisible(true);
            }
        };
        if (!wait || SwingUtilities.isEventDispatchThread()) {
            if (SwingUtilities.isEventDispatchThread()) {
                shower.run();
            } else {
                SwingUtilities.invokeLater(shower);
            }
        } else {
            try {
                SwingUtilities.invokeAndWait(shower);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (final InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
        return wait ? dialog.getSelection() : null;
    }

    /**
     * Shows a message with an OK button.
     *
     * @param lookAndFeelController the look and feel, may be null
     * @param resourceContainer the resources, may be null
     * @param parent the component to centre the dialog on, may be null
     * @param text the message
     * @param title the title
     * @param icon the icon, may be null
     * @param modal true to wait until the candidate closed the message
     * @param leftToRight false for a right-to-left message
     * @return the button pressed, see {@link #show(MessageDialog, Boolean)}
     */
    public static DialogButton show(final LookAndFeelController lookAndFeelController,
            final ResourceContainer resourceContainer, final Component parent, final String text, final String title,
            final Icon icon, final boolean modal, final boolean leftToRight) {
        final JButton ok = MessageDialogFactoryImpl.createButton(resourceContainer, DialogButton.OK);
        final MessageDialog dialog = new MessageDialog(lookAndFeelController, resourceContainer, title, text, icon,
                new AbstractButton[] {ok}, ok, null, modal, false);
        if (!leftToRight) {
            dialog.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        dialog.setLocationRelativeTo(parent);
        return show(dialog, Boolean.valueOf(modal));
    }
}
