package vue.exam.driver.ui.dialog;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import vue.exam.driver.ui.components.CoalescingUndoManager;

/**
 * Records undoable edits of the scratch pad and updates the undo and redo
 * buttons.
 */
class ScratchPadUndoListener
    implements UndoableEditListener
{
    @Override
    public void undoableEditHappened(final UndoableEditEvent event)
    {
        synchronized (textArea.undoRedoLock)
        {
            try
            {
                final CoalescingUndoManager undoManager =
                    textArea.getUndoManager();

                undoManager.addEdit(event.getEdit());

                textArea.undoButton.setEnabled(undoManager.canUndo());
                textArea.redoButton.setEnabled(undoManager.canRedo());
            }
            catch (final Throwable error)
            {
                textArea.errorHandler.handleError(error);
            }
        }
    }

    /**
     * Composition.
     * @param area to manage.
     * @pre area!=null
     * @post $none
     */
    ScratchPadUndoListener(final ScratchPadTextArea area)
    {
        textArea = area;
    }

    final ScratchPadTextArea textArea;
}
