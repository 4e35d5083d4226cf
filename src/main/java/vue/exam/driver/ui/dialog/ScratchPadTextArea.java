package vue.exam.driver.ui.dialog;

import com.vue.core.ui.component.JTextAreaExtended;
import com.vue.util.Validator;

import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.ui.OptionSelectionListener;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.sequencing.IncrementalTextBuffer;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.components.ChangeListener2;
import vue.exam.driver.ui.components.CoalescingUndoManager;
import vue.exam.driver.ui.components.FilteredDocument;
import vue.exam.driver.ui.components.InputEventHandler;
import vue.exam.driver.ui.components.InputNotifier;
import vue.exam.driver.ui.controllers.validator.DefaultInputValidator;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.InputListener;

/**
 * The <b>ScratchPadTextArea</b> Class is the scratchpad area of the 
 * scratchpad dialog.
 */
public class ScratchPadTextArea extends JTextAreaExtended implements MementoOriginator,
                                        OptionSelectionListener, InputEventHandler {
    private static final Integer      DEFAULT_BUNDLE_SIZE     = 50;
    /* Undo/redo constants */
    private static final String       UNDO_ACTION_NAME;
    private static final String       REDO_ACTION_NAME;
    static final Category             LOG                     = Logger.getLogger(ScratchPadTextArea.class);
    /**
     * serialVersionUID.
     */
    static final long                 serialVersionUID        = -3266737776522554736L;
    private static final String[]     strings;

    /* Instance controller */
    final ScratchPadInputHandler      controller;
    /* Document listener */
    private final DocumentListener    documentListener;
    /* Error handler */
    final ErrorHandler                errorHandler;
    /* Filtered document */
    FilteredDocument                  filteredDocument        = new FilteredDocument();
    /* Input validator */
    final InputValidator              inputValidator;
    /* Current item name */
    final String                      itemName;
    /**
     * Notifier used to fire events to delegated instances
     * implementing InputListener.
     * 
     * @see InputListener
     */
    private final InputNotifier       notifier                = new InputNotifier();
    /* Redo button */
    OptionDialogButton                redoButton;
    /* Resource container */
    private final ResourceContainer   resourceContainer;
    /* Selected option */
    DialogButton                      selection               = DialogButton.CLOSE;
    /* Persistence store */
    final PersistenceStore            transactionalSystem;
    /* Undo button */
    OptionDialogButton                undoButton;
    /* Undo manager */
    CoalescingUndoManager             undoManager;
    /* Undo/redo lock */
    final Object                      undoRedoLock            = new Object();
    /* Orientation */
    private final boolean             leftToRight;

    /**
     * The undoableEditListener listens for edits.
     */
    private final UndoableEditListener undoableEditListener   = new ScratchPadUndoListener(this);

    /**
     * Creates a new instance of ScratchPadTextArea
     * 
     * @param             sequencer
     * @param transactionalSystem the persistence store
     * @param             resourceContainer
     * @param             errorHandler
     * @param             leftToRight
     */
    public ScratchPadTextArea(final Sequencer sequencer, final PersistenceStore transactionalSystem,
                              final ResourceContainer resourceContainer, final ErrorHandler errorHandler,
                              final boolean leftToRight) {
        super();
        // Validate inputs
        Validator.notNull(strings[7], sequencer);
        Validator.notNull(strings[6], transactionalSystem);
        Validator.notNull(strings[4], resourceContainer);
        Validator.notNull(strings[3], errorHandler);
        // Assign instance variables
        this.resourceContainer = resourceContainer;
        this.errorHandler = errorHandler;
        // Add filtered document
        setDocument(this.filteredDocument);
        // Assign persistence store
        this.transactionalSystem = transactionalSystem;
        // Assign item name
        this.itemName = sequencer.getCurrentItem().getName();
        // Assign orientation
        this.leftToRight = leftToRight;
        // Get incremental buffer
        final IncrementalTextBuffer textBuffer = sequencer.getTextBuffer();
        // 1) validator
        this.inputValidator = new DefaultInputValidator();
        // 2) listener
        this.documentListener = new ScratchPadDocumentListener(this);
        this.filteredDocument.addDocumentListener(this.documentListener);
        // Assign input validator to filtered document
        this.filteredDocument.setInputValidator(this.inputValidator);

        final int undoLimit = Integer.valueOf(resourceContainer.getPropertyResource(strings[1],
                                                                                    strings[8]));
        final int undoTimeout = Integer.valueOf(resourceContainer.getPropertyResource(strings[1],
                                                                                      strings[5]));
        this.undoManager = new CoalescingUndoManager(undoLimit, undoTimeout);
        this.filteredDocument.addUndoableEditListener(this.undoableEditListener);
        // Create instance controller
        this.controller = new ScratchPadInputHandler(this, this, DEFAULT_BUNDLE_SIZE, textBuffer);

    }

    /**
     * Adds the specified {@link InputListener} instance to this handler.
     * 
     * @param listener Instance of class implementing {@code InputListener} 
     *        interface to add.
     */
    public final void addInputListener(final InputListener listener) {
        this.notifier.addListener(listener);
    }

    /**
     * Add ScratchPadFocusTask. {@inheritDoc}.
     * 
     * @see javax.swing.JComponent#addNotify()
     */
    @Override
    public void addNotify() {
        super.addNotify();
        // Register to receive option selections from the enclosing panel.
        final OptionDialogPanel cp = OptionDialogPanel.findPanelInAncestry(this);
        final WindowSelectionListener wsl = new WindowSelectionListener(this, cp);
        final RestorableDialog dialog = RestorableDialogLocator.findDialog(this);
        dialog.addRestorable(this);
        dialog.addWindowListener(wsl);
        cp.addOptionSelectedListener(this);
        // Finally, configure ScratchPadTextArea
        final String lineWrap = this.resourceContainer.getPropertyResource(strings[1],
                                                                           strings[0]);
        this.setLineWrap(Boolean.parseBoolean(lineWrap));
        SwingUtilities.invokeLater(new ScratchPadFocusTask(this));
    }

    /**
     * Adds the {@link ChangeListener2} argument to the list of 
     * {@link ChangeListener2} instances to notify when a change is detected.
     * 
     * @param aListener an instance of {@link ChangeListener2}
     */
    @Override
    public void addValidationListener(final ChangeListener2 aListener) {
        this.filteredDocument.addValidationListener(aListener);
    }

    final CoalescingUndoManager getUndoManager() {
        return this.undoManager;
    }

    /**
     * Handle an input event. {@inheritDoc}.
     */
    @Override
    public void handleInputEvent(final InputEvent event) {
        onInputEvent(event);
    }

    /**
     * Forwards the {@code InputEvent} to the registered listeners.
     * 
     * @param event The {@code InputEvent} that occurred
     */
    protected final void onInputEvent(final InputEvent event) {
        this.notifier.fireInputEvent(event);
    }

    /**
     * Process the option selection. {@inheritDoc}.
     * 
     * @see OptionSelectionListener#optionSelected(JButton)
     */
    @Override
    public void optionSelected(final JButton source) {
        final boolean flag = RestorableDialog.enabled;
        final DialogButton button = DialogButton.buttonForId(source.getActionCommand());
        if (DialogButton.COPY == button) {
            this.copy();
            if (!flag) {
                return;
            }
        }
        if (DialogButton.CUT == button) {
            this.cut();
            if (!flag) {
                return;
            }
        }
        if (DialogButton.PASTE == button) {
            this.paste();
        }
    }

    /**
     * Provides the whole document text as an {@link InputDescriptor}.
     * 
     * @return the {@code InputDescriptor} instance that this has generated
     * @exception IllegalStateException if the descriptor could not be 
     *            constructed
     */
    protected InputDescriptor performGetInput() {
        InputDescriptor input = null;

        try {
            // Get document text
            final String text = this.filteredDocument.getText(0, this.filteredDocument.getLength());
            // Return as string input
            input = new IncrementalStringInput(0, text.length(), text,
                                               IncrementalStringInput.InputChangeType.INSERTION);
        } catch (final BadLocationException ex) {
            throw (IllegalStateException) new IllegalStateException(ex.getMessage()).initCause(ex);
        }

        return input;
    }

    /**
     * Applies the given {@link InputDescriptor} to the document.
     * 
     * @param descriptor an instance of {@code InputDescriptor}
     * @param align if {@code false}, the document and undo listeners are
     *        detached while the input is applied
     * @exception IllegalStateException if the document could not be updated
     */
    protected void performSetInput(final InputDescriptor descriptor, final boolean align) {
        // Validate
        Validator.notNull(strings[2], descriptor);
        // Detach listeners
        if (!align) {
            this.filteredDocument.removeUndoableEditListener(this.undoableEditListener);
            this.filteredDocument.removeDocumentListener(this.documentListener);
        }
        // Get incremental string input
        final IncrementalStringInput input = (IncrementalStringInput) descriptor;
        // Set orientation
        if (!this.leftToRight) {
            this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        change: try {
            // Act according to range
            if (IncrementalStringInput.InputChangeType.INSERTION.equals(input.getChangeType())) {
                this.filteredDocument.insertString(input.getOffset(), input.getChange(), null);
                if (!RestorableDialog.enabled) {
                    break change;
                }
            }

            if (IncrementalStringInput.InputChangeType.DELETION.equals(input.getChangeType())) {
                this.filteredDocument.remove(input.getOffset(), input.getLength());
                if (RestorableDialog.enabled) {
                    this.filteredDocument.remove(input.getOffset(), input.getLength());
                    this.filteredDocument.insertString(input.getOffset(), input.getChange(), null);
                }
            } else {
                this.filteredDocument.remove(input.getOffset(), input.getLength());
                this.filteredDocument.insertString(input.getOffset(), input.getChange(), null);
            }
        } catch (final BadLocationException ex) {
            throw (IllegalStateException) new IllegalStateException(ex.getMessage()).initCause(ex);
        }
        if (!align) {
            this.filteredDocument.addDocumentListener(this.documentListener);
            this.filteredDocument.addUndoableEditListener(this.undoableEditListener);
        }
    }

    /**
     * Removes the {@link ChangeListener2} argument from the list of 
     * {@link ChangeListener2} instances to notify when a change is detected.
     * 
     * @param aListener an instance of {@link ChangeListener2}
     */
    @Override
    public void removeValidationListener(final ChangeListener2 aListener) {
        this.filteredDocument.removeValidationListener(aListener);
    }

    /**
     * Restore the document state. {@inheritDoc}.
     * 
     * @see MementoOriginator#restoreFromMemento(Object)
     */
    @Override
    public void restoreFromMemento(final Object aMemento) {
        final EditSnapshot snapshot = (EditSnapshot) aMemento;
        this.filteredDocument.removeDocumentListener(this.documentListener);
        this.filteredDocument = snapshot.getDocument();
        this.setDocument(this.filteredDocument);
        this.undoManager = snapshot.getUndoManager();
        this.filteredDocument.addDocumentListener(this.documentListener);
        this.filteredDocument.addUndoableEditListener(this.undoableEditListener);
        this.controller.restoreSnapshot(snapshot);
        synchronized (this.undoRedoLock) {
            this.undoButton.setEnabled(this.undoManager.canUndo());
            this.redoButton.setEnabled(this.undoManager.canRedo());
        }
        this.filteredDocument.setInputValidator(this.inputValidator);
        this.setCaretPosition(snapshot.getCaretPosition());
    }

    /**
     * Create memento. {@inheritDoc}.
     * 
     * @see MementoOriginator#saveToMemento()
     */
    @Override
    public Object saveToMemento() {
        this.filteredDocument.removeDocumentListener(this.documentListener);
        this.filteredDocument.removeUndoableEditListener(this.undoableEditListener);
        return this.controller.captureSnapshot();
    }

    /**
     * Set the input validator. {@inheritDoc}.
     */
    @Override
    public void setInputValidator(final InputValidator inputValidator) {
        this.filteredDocument.setInputValidator(inputValidator);
    }

    /**
     * Set the Undo/Redo button instances.
     * 
     * @param      undo Undo button
     * @param      redo Redo button
     */
    public void setUndoButtons(final OptionDialogButton undo, final OptionDialogButton redo) {

        synchronized (this.undoRedoLock) {
            this.undoButton = undo;
            this.redoButton = redo;
        }

        /* 1) Create Undo Action */
        final AbstractAction undoAction = new AbstractAction(UNDO_ACTION_NAME) {
            /**
             * serialVersionUID.
             */
            private static final long serialVersionUID = 2102557800211142138L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                synchronized (ScratchPadTextArea.this.undoRedoLock) {
                    final CoalescingUndoManager undoManager = ScratchPadTextArea.this.getUndoManager();
                    if (undoManager.canUndo()) {
                        undoManager.undo();
                        ScratchPadTextArea.this.undoButton.setEnabled(undoManager.canUndo());
                        ScratchPadTextArea.this.redoButton.setEnabled(undoManager.canRedo());
                    }
                }
                /* give focus back to ScratchPadTextArea */
                ScratchPadTextArea.this.requestFocusInWindow();
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }
        };
        this.getActionMap().put(UNDO_ACTION_NAME, undoAction);
        this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK), UNDO_ACTION_NAME);
        /* 2) Create Redo Action */
        final AbstractAction redoAction = new AbstractAction(REDO_ACTION_NAME) {
            /**
             * serialVersionUID.
             */
            private static final long serialVersionUID = 2297035076427322334L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                synchronized (ScratchPadTextArea.this.undoRedoLock) {
                    final CoalescingUndoManager undoManager = ScratchPadTextArea.this.getUndoManager();
                    if (undoManager.canRedo()) {
                        undoManager.redo();
                        ScratchPadTextArea.this.undoButton.setEnabled(undoManager.canUndo());
                        ScratchPadTextArea.this.redoButton.setEnabled(undoManager.canRedo());
                    }
                }
                /* give focus back to ScratchPadTextArea */
                ScratchPadTextArea.this.requestFocusInWindow();
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }
        };
        this.getActionMap().put(REDO_ACTION_NAME, redoAction);
        this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK), REDO_ACTION_NAME);
        /* Create No-Op Action */
        final AbstractAction noOp = new AbstractAction() {
            /**
             * serialVersionUID.
             */
            private static final long serialVersionUID = -578964140846308086L;

            @Override
            public void actionPerformed(final ActionEvent e) {}

            @Override
            public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }
        };
        this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK),
                               noOp);
        /* 3) Anchor Listeners to Buttons */
        synchronized (this.undoRedoLock) {
            final CoalescingUndoManager undoManager = this.getUndoManager();

            this.undoButton.addActionListener(new ActionDelegateListener(undoAction));
            this.undoButton.setEnabled(undoManager.canUndo());

            this.redoButton.addActionListener(new ActionDelegateListener(redoAction));
            this.redoButton.setEnabled(undoManager.canRedo());
        }

    }

    static {
        final String[] __strings = new String[11];
        // 0: "Undo", 1: "Redo", 2: "lineWrap", 3: "System.UserInterface.ScratchPad", 7: "undoTimeout", 10: "undoLimit"
        final String[] __values = {"[Vj<", "\\]j<", "bQ`6,|Y~", "]A}'\036c\026[ \036|q`'\036|^o0\036 km!\032z[f\003\032j", "", "", "", "{Vj</gUk<\016z", "", "", "{Vj<7gUg'"};
        for (int __index = 0; __index < __strings.length; __index++) {
            final char[] unicodes = __values[__index].toCharArray();
            for (int i = 0; i < unicodes.length; i++) {
                switch (i % 5) {

                case 0:
                    unicodes[i] ^= 14;
                    break;
                case 1:
                    unicodes[i] ^= 56;
                    break;
                case 2:
                    unicodes[i] ^= 14;
                    break;
                case 3:
                    unicodes[i] ^= 83;
                    break;
                default:
                    unicodes[i] ^= 123;
                    break;
                }
            }
            __strings[__index] = new String(unicodes).intern();
        }
        UNDO_ACTION_NAME = __strings[0];
        REDO_ACTION_NAME = __strings[1];
        strings = new String[9];
        System.arraycopy(__strings, 2, strings, 0, 9);
    }
}
