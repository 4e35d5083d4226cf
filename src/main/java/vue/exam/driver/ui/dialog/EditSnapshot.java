package vue.exam.driver.ui.dialog;

import vue.exam.driver.ui.components.CoalescingUndoManager;
import vue.exam.driver.ui.components.FilteredDocument;
import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.IncrementalStringInput;

/**
 * A snapshot of the editing state of a scratch pad text area
 */
final class EditSnapshot
{
    /**
     * The position of the caret
     */
    private final int caretPosition;
    /**
     * The reference to the document that is being edited
     */
    private final FilteredDocument document;
    /**
     * The currently pending input descriptor
     */
    private final CompoundInput<IncrementalStringInput> input;
    /**
     * The undo manager of the document
     */
    private final CoalescingUndoManager undoManager;

    EditSnapshot(final CompoundInput<IncrementalStringInput> input, final CoalescingUndoManager undoManager, final FilteredDocument doc, final int position)
    {
        this.input = input;
        this.undoManager = undoManager;
        document = doc;
        caretPosition = position;
    }

    /**
     * Get the value of the property 'caretPosition'.
     *
     * @return the caretPosition.
     */
    public int getCaretPosition()
    {
        return caretPosition;
    }

    /**
     * Get the value of the property 'document'.
     *
     * @return the document.
     */
    public FilteredDocument getDocument()
    {
        return document;
    }

    /**
     * Get the value of the property 'input'.
     *
     * @return the input.
     */
    public CompoundInput<IncrementalStringInput> getInput()
    {
        return input;
    }

    /**
     * Get the value of the property 'undoManager'.
     *
     * @return the undoManager.
     */
    public CoalescingUndoManager getUndoManager()
    {
        return undoManager;
    }
}
