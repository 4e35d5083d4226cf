package vue.exam.driver.ui.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * Vetoes every selection in the window lists of a {@link WindowManagerComponent}: a click on a row
 * activates its window instead of selecting the row. Clearing the selection is allowed.
 */
class SelectionValidator implements VetoableChangeListener {

	final WindowManagerComponent owner;

	SelectionValidator(final WindowManagerComponent owner) {
		this.owner = owner;
	}

	@Override
	public void vetoableChange(final PropertyChangeEvent event) throws PropertyVetoException {
		final Object index = event.getNewValue();
		if (index instanceof Integer && ((Integer) index).intValue() >= 0) {
			throw new PropertyVetoException("window list rows are not selectable", event);
		}
	}
}
