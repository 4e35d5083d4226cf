package vue.exam.driver.ui.components;

import vue.exam.driver.ui.dialog.MementoOriginator;

/**
 * A restorable without state: saving gives nothing and restoring does nothing.
 */
final class NullRestorable implements MementoOriginator {

	@Override
	public Object saveToMemento() {
		return null;
	}

	@Override
	public void restoreFromMemento(final Object memento) {
		// nothing to restore
	}
}
