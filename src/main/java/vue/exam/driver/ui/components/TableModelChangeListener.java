package vue.exam.driver.ui.components;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Updates the visibility of the window lists of a {@link WindowManagerComponent} when the windows
 * of a type change.
 */
class TableModelChangeListener implements TableModelListener {

	final WindowManagerComponent owner;

	TableModelChangeListener(final WindowManagerComponent owner) {
		this.owner = owner;
	}

	@Override
	public void tableChanged(final TableModelEvent event) {
		owner.updateComponentVisibility();
	}
}
