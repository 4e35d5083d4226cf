package vue.exam.driver.ui.components;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Switches the icon of the filter button of a {@link WindowManagerFilterComponent} between "find"
 * and "clear" as the filter text changes.
 */
class FilterDocumentListener implements DocumentListener {

	final WindowManagerFilterComponent owner;

	FilterDocumentListener(final WindowManagerFilterComponent owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(final DocumentEvent event) {
		owner.updateFilterIcon();
	}

	@Override
	public void removeUpdate(final DocumentEvent event) {
		owner.updateFilterIcon();
	}

	@Override
	public void changedUpdate(final DocumentEvent event) {
		owner.updateFilterIcon();
	}
}
