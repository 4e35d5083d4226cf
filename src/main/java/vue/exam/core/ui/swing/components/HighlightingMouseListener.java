/*
 * Mouse handling that recolors a HighlightingJButton: a press shows the selected colors early, a
 * click settles the colors by selection state, and entering or leaving swaps only the foreground,
 * and only when a rollover color is set.
 */
package vue.exam.core.ui.swing.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HighlightingMouseListener extends MouseAdapter {
	private final HighlightingJButton button;

	HighlightingMouseListener(HighlightingJButton button) {
		super();
		this.button = button;
	}

	@Override
	public void mouseClicked(MouseEvent mouseEvent) {
		button.toggleColors();
	}

	@Override
	public void mousePressed(MouseEvent mouseEvent) {
		if (!button.isSelected()) {
			button.activateSelectedColors();
		}
	}

	@Override
	public void mouseEntered(MouseEvent mouseEvent) {
		if (button.getRolloverForegroundColor() != null) {
			button.applyForegroundColor(button.getRolloverForegroundColor());
		}
	}

	@Override
	public void mouseExited(MouseEvent mouseEvent) {
		if (button.getRolloverForegroundColor() != null) {
			// On exit a selected button gets its selected foreground back and keeps it while the
			// shared flag is false; in every other case the unselected foreground is restored.
			if (button.isSelected()) {
				button.applyForegroundColor(button.getSelectedForegroundColor());
				if (!HighlightingJButton.selectionColorsPersistent) {
					return;
				}
			}
			button.applyForegroundColor(button.getUnselectedForegroundColor());
		}
	}

}
