/*
 * Feeds mouse motion to a RolloverTable as a row and column, and resets both to -1 when the
 * pointer leaves. It casts the event source, so it must be attached to a RolloverTable.
 */
package vue.exam.core.ui.swing.components;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RolloverTableMouseHandler extends MouseAdapter {
	@Override
	public final void mouseExited(MouseEvent event) {
		RolloverTable target = (RolloverTable) event.getSource();
		target.setCurrentCursorPosition(-1, -1);
	}

	@Override
	public final void mouseMoved(MouseEvent event) {
		final RolloverTable target = (RolloverTable) event.getSource();
		Point cursorPoint = event.getPoint();
		target.setCurrentCursorPosition(target.rowAtPoint(cursorPoint), target.columnAtPoint(cursorPoint));
	}
}
