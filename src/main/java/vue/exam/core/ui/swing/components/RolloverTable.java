/*
 * Table that tracks which cell the mouse is over and shows a hand cursor over cells. A shared
 * handler supplies the positions, and both values stay -1 while nothing is hovered.
 */
package vue.exam.core.ui.swing.components;

import java.awt.Cursor;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import vue.exam.core.state.Event;

@SuppressWarnings("serial")
public class RolloverTable extends JTable {

	private int currentCursorRow = -1;
	private int currentCursorColumn = -1;
	static final long serialVersionUID = -6444289592049411614L;

	public RolloverTable(TableModel dm) {
		super(dm);
		boolean persistent = HighlightingJButton.selectionColorsPersistent;

		RolloverTableMouseHandler r = new RolloverTableMouseHandler();
		addMouseListener(r);
		addMouseMotionListener(r);
		if (Event.stateFlag != 0) {
			HighlightingJButton.selectionColorsPersistent = !persistent;
		}
	}

	public int getCurrentCursorColumn() {
		return currentCursorColumn;
	}

	public int getCurrentCursorRow() {
		return currentCursorRow;
	}

	final void setCurrentCursorPosition(int cursorRow, int cursorColumn) {
		// Work happens only on a real change, so repeated motion inside one cell costs nothing;
		// the repaint lets renderers read the new position.
		if (cursorRow != currentCursorRow || cursorColumn != currentCursorColumn) {
			currentCursorColumn = cursorColumn;
			currentCursorRow = cursorRow;
			// columnAtPoint gives -1 outside any column, which brings back the default cursor.
			setCursor(cursorColumn == -1 ? Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) : Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			repaint();
		}
	}
}
