/*
 * Merges edits that arrive in quick succession into one undoable step. addEdit gathers them in a
 * pending CompoundEdit and commits it to an inner UndoManager after a pause longer than the merge
 * interval, or right after any edit that is not a document event of length at most 1. undo, redo,
 * replaceEdit, setLimit and die commit the pending edit before delegating, so the inner manager
 * acts on it too.
 */
package vue.exam.driver.ui.components;

import java.util.Date;

import javax.swing.event.DocumentEvent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * A wrapper around an {@link UndoManager} that collates text changes made in
 * bursts.
 */
public final class CoalescingUndoManager implements UndoableEdit {
    /**
     * Edit still collecting merged changes; null when nothing is pending.
     */
    private CompoundEdit compoundEdit;
    private final long mergeInterval;
    private Date lastEditTime;
    private final UndoManager undoManager = new UndoManager();

    /**
     * mergeInterval is in milliseconds, since it is compared with Date.getTime values; limit caps
     * how many edits the inner manager keeps.
     */
    public CoalescingUndoManager(final int mergeInterval, int limit) {
        this.mergeInterval = mergeInterval;
        undoManager.setLimit(limit);
    }

    @Override
    public synchronized boolean addEdit(final UndoableEdit edit) {
        final Date now = new Date();
        // The gap is measured from the previous edit, because lastEditTime moves on every call.
        // With a 500 ms interval, edits at 0, 300 and 700 ms merge, but an edit at 1300 ms exceeds
        // 700 + 500 and starts a new step.
        if (lastEditTime == null || now.getTime() > lastEditTime.getTime() + mergeInterval) {
            commitCompoundEdit();
        }

        if (compoundEdit == null) {
            compoundEdit = new CompoundEdit();
        }

        final boolean editAdded = compoundEdit.addEdit(edit);

        // Such an edit closes the current step, so it can join earlier small edits but never later
        // ones.
        if (!(edit instanceof DocumentEvent && ((DocumentEvent) edit).getLength() <= 1)) {
            commitCompoundEdit();
        }

        lastEditTime = now;
        return editAdded;
    }

    @Override
    public synchronized boolean canRedo() {
        // A pending edit hides the inner manager's redo history.
        return compoundEdit == null && undoManager.canRedo();
    }

    @Override
    public synchronized boolean canUndo() {
        return compoundEdit != null || undoManager.canUndo();
    }

    private void commitCompoundEdit() {
        if (compoundEdit != null) {
            compoundEdit.end();
            undoManager.addEdit(compoundEdit);
            compoundEdit = null;
        }
    }

    @Override
    public synchronized void die() {
        commitCompoundEdit();
        undoManager.die();
    }

    public synchronized int getLimit() {
        return undoManager.getLimit();
    }

    @Override
    public String getPresentationName() {
        return undoManager.getPresentationName();
    }

    @Override
    public String getRedoPresentationName() {
        return undoManager.getRedoPresentationName();
    }

    @Override
    public String getUndoPresentationName() {
        return undoManager.getUndoPresentationName();
    }

    @Override
    public boolean isSignificant() {
        // Without a pending edit this is the inner manager's answer; with one, both it and the
        // pending edit must be significant.
        return compoundEdit == null ? undoManager.isSignificant() : compoundEdit.isSignificant()
                && undoManager.isSignificant();
    }

    @Override
    public synchronized void redo() throws CannotRedoException {
        commitCompoundEdit();
        undoManager.redo();
    }

    @Override
    public synchronized boolean replaceEdit(final UndoableEdit edit) {
        commitCompoundEdit();
        return undoManager.replaceEdit(edit);
    }

    public synchronized void setLimit(final int limit) {
        commitCompoundEdit();
        undoManager.setLimit(limit);
    }

    @Override
    public synchronized void undo() throws CannotUndoException {
        commitCompoundEdit();
        // The check makes undo on an empty history do nothing instead of throwing.
        if (undoManager.canUndo()) {
            undoManager.undo();
        }
    }
}
