package vue.exam.driver.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import vue.exam.core.ui.OptionSelectionListener;

/**
 * The content panel of an option dialog. The {@link OptionDialogButton}s inside it register
 * themselves; when one is pressed the option selection listeners are told. The window close
 * button also disposes of the dialog, the window restore button first restores the state the
 * dialog had when the button was registered (see {@link RestorableDialog}).
 */
public class OptionDialogPanel extends JPanel implements ActionListener {

    static final long serialVersionUID = 5128436641093734532L;

    /** The registered buttons, in order of registration. */
    final List<OptionDialogButton> buttons = new ArrayList<OptionDialogButton>();

    private final List<OptionSelectionListener> listeners = new CopyOnWriteArrayList<OptionSelectionListener>();

    private OptionDialogButton defaultButton;

    private WindowCloseButton closeButton;

    private WindowRestoreButton restoreButton;

    private Object restoreState;

    private JDialog listenedDialog;

    public OptionDialogPanel() {
        super(new BorderLayout());
    }

    /**
     * Finds the option panel that contains a component.
     *
     * @param component a component
     * @return the component itself or its nearest ancestor that is an option panel, or null
     */
    public static OptionDialogPanel findPanelInAncestry(final Component component) {
        Component current = component;
        while (current != null) {
            if (current instanceof OptionDialogPanel) {
                return (OptionDialogPanel) current;
            }
            current = current.getParent();
        }
        return null;
    }

    /**
     * Registers an option button: pressing it tells the option selection listeners.
     *
     * @param button the button
     */
    public void registerButton(final OptionDialogButton button) {
        if (!buttons.contains(button)) {
            buttons.add(button);
            button.addActionListener(this);
        }
        final Window window = SwingUtilities.getWindowAncestor(this);
        if (window instanceof JDialog && listenedDialog != window) {
            listenedDialog = (JDialog) window;
            listenedDialog.addWindowListener(new DialogCloseListener(this, listenedDialog));
        }
    }

    /**
     * Registers the button pressed by Enter.
     *
     * @param button the button
     */
    public void registerDefaultButton(final OptionDialogButton button) {
        defaultButton = button;
        registerButton(button);
        final JRootPane rootPane = getRootPane();
        if (rootPane != null) {
            rootPane.setDefaultButton(button);
        }
    }

    /**
     * Registers the button that closes the dialog.
     *
     * @param button the button
     */
    public void registerWindowCloseButton(final WindowCloseButton button) {
        closeButton = button;
        registerButton(button);
    }

    /**
     * Registers the button that restores the dialog's state as it is now.
     *
     * @param button the button
     */
    public void registerWindowRestoreButton(final WindowRestoreButton button) {
        restoreButton = button;
        registerButton(button);
        final RestorableDialog dialog = RestorableDialogLocator.findDialog(this);
        restoreState = dialog.saveToMemento();
    }

    /**
     * @return the default button, null if none registered
     */
    public OptionDialogButton getDefaultButton() {
        return defaultButton;
    }

    /**
     * @return the registered buttons
     */
    public List<OptionDialogButton> getButtons() {
        return Collections.unmodifiableList(buttons);
    }

    /**
     * @param listener told of each option pressed
     */
    public void addOptionSelectedListener(final OptionSelectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * @param listener a listener added before
     */
    public void removeOptionSelectedListener(final OptionSelectionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (!(e.getSource() instanceof JButton)) {
            return;
        }
        final JButton source = (JButton) e.getSource();
        if (source == restoreButton && restoreState != null) {
            RestorableDialogLocator.findDialog(this).restoreFromMemento(restoreState);
        }
        for (final OptionSelectionListener listener : listeners) {
            listener.optionSelected(source);
        }
        if (source == closeButton || source instanceof WindowCloseButton) {
            final Window window = SwingUtilities.getWindowAncestor(this);
            if (window != null) {
                window.dispose();
            }
        }
    }
}
