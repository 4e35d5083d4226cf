package vue.exam.driver.ui.dialog;

import vue.exam.driver.control.sequencing.IncrementalTextBuffer;
import vue.exam.driver.persistence.UpdateScratchPad;
import vue.exam.driver.ui.components.ChangeListener2;
import vue.exam.driver.ui.controllers.validator.ValidationMode;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.InputListener;

/**
 * A scratch pad handler that takes one or more input events and converts them
 * into a command request descriptor
 */
final class ScratchPadInputHandler implements ChangeListener2, InputListener
{
    ScratchPadInputHandler(final ScratchPadTextArea owner, final ScratchPadTextArea textArea,
                                   final int limit,
                                   final IncrementalTextBuffer sequencer)
    {
        this.owner = owner;
        pendingInput = new CompoundInput<IncrementalStringInput>();
        lock = new Object();
        this.area = textArea;
        this.limit = limit;
        this.sequencer = sequencer;
        //noinspection ThisEscapedInObjectConstruction
        textArea.addInputListener(this);
        //noinspection ThisEscapedInObjectConstruction
        textArea.addValidationListener(this);
        final String text = sequencer.getText();
        textArea.performSetInput(new IncrementalStringInput(0, text.length(),
                                                            text,
                                                            IncrementalStringInput
                                                                .InputChangeType.INSERTION),
                                 false);
    }

    protected boolean handleInput(InputEvent event)
    {
        final boolean enabled = RestorableDialog.enabled;
        final IncrementalStringInput input = (IncrementalStringInput)event.getInput();
        //noinspection unchecked
        final IncrementalStringInput old = (IncrementalStringInput)this.area.performGetInput();
        if(owner.inputValidator.validate(ValidationMode.INTERMEDIATE, old.getChange()))
        {
            if(input.getLength() > 1)
            {
                synchronized(lock)
                {
                    if(pendingInput.size() > 0)
                    {
                        submitDescriptor(pendingInput);
                        pendingInput = new CompoundInput<IncrementalStringInput>();
                    }
                }
                submitDescriptor(input);
                return !enabled;
            }
            else
            {
                synchronized(lock)
                {
                    pendingInput.add(input);
                    if(pendingInput.size() < limit)
                    {
                        return true;
                    }
                    submitDescriptor(pendingInput);
                    pendingInput = new CompoundInput<IncrementalStringInput>();
                    return !enabled;
                }
            }
        }
        else return false;

    }

    /**
     * This method removes the input validation listeners and captures a
     * snapshot of the state of the various components that provide support to
     * the input handler.
     *
     * @return The state holder
     */
    public EditSnapshot captureSnapshot()
    {
        this.area.removeValidationListener(this);
        final EditSnapshot editSnapshot =
            new EditSnapshot(pendingInput,
                             this.owner.undoManager, this.owner.filteredDocument,
                             this.area.getCaretPosition());
        pendingInput = new CompoundInput<IncrementalStringInput>();
        return editSnapshot;
    }

    @Override
    public void onInput(final InputEvent e)
    {
        if(e == null)
        {
            throw new IllegalArgumentException(strings[1]);
        }
        handleInput(e);
    }

    /**
     * This method is invoked when a descriptor is ready to be converted into
     * a command request and executed.
     *
     * @param input The input descriptor that is finalized
     */
    private void submitDescriptor(@SuppressWarnings({"TypeMayBeWeakened"})
    final InputDescriptor input)
    {
        this.owner.transactionalSystem.execute
            (new UpdateScratchPad(input, this.owner.itemName));
    }

    /**
     * Restores the pending input of the scratch pad text area from a snapshot
     * taken by {@link #captureSnapshot()}
     *
     * @param snapshot The snapshot of state to recover
     * @see EditSnapshot
     */
    public void restoreSnapshot(final EditSnapshot snapshot)
    {
        pendingInput = snapshot.getInput();
    }

    /**
     * This method will force any remaining input to be submitted for conversion
     * to an input request and execution
     */
    public void flushPending()
    {
        synchronized(lock)
        {
            if(pendingInput.size() > 0)
            {
                submitDescriptor(pendingInput);
                pendingInput = new CompoundInput<IncrementalStringInput>();
            }
        }
    }

    /**
     * Applies the given input descriptor to the sequencer
     *
     * @param input The input to replace the text with.
     * @throws IllegalArgumentException If the input is <code>null</code>
     */
    public void requestChange(@SuppressWarnings({"ParameterHidesMemberVariable"})
                              final InputDescriptor input)
    {
        if(input == null)
        {
            throw new IllegalArgumentException(strings[2]);
        }
        this.sequencer.applyDescriptor(input);
    }

    /**
     * Logs a predefined warning.
     */
    @Override
    public void onChange()
    {
        ScratchPadTextArea.LOG.warn(strings[0]);
    }

    /**
     * The text area whose input is handled
     */
    private final ScratchPadTextArea area;
    /**
     * The number of input chars to pend before flushing
     */
    private final int limit;
    /**
     * The sequencer to redirect conversions to
     */
    private final IncrementalTextBuffer sequencer;
    /**
     * The input descriptor currently being assembled from the input objects
     * received by the edit handler
     */
    private CompoundInput<IncrementalStringInput> pendingInput;
    /**
     * Guards the pending input
     */
    private final Object lock;
    /**
     * The owning scratch pad text area
     */
    final ScratchPadTextArea owner;

    /**
     * content strings initialized via static code block
     */
    private static final String[] strings;

    static
    {
        strings = new String[3];
        // each string is decoded by XOR with a five value key
        for(int index = 0; index < strings.length; index++)
        {
            final char[] chars = "".toCharArray();
            int i = 0;
            while(i < chars.length)
            {
                chars[i] = (char)
                    (chars[i] ^
                        (i % 5 == 0
                            ? 119
                            : (i % 5 == 1
                                ? 9
                                : (i % 5 == 2
                                    ? 115
                                    : (i % 5 == 3
                                        ? 37
                                        : 63)))));
                i++;
            }
            strings[index] = (new String(chars)).intern();
        }
    }
}
