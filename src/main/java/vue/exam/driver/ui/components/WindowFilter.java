package vue.exam.driver.ui.components;

import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import vue.exam.driver.ui.controller.windows.WindowDescriptor;

/**
 * Filter of a window manager component.
 */
class WindowFilter extends RowFilter<TableModel, Integer> implements DocumentListener {

	/**
	 * Window manager owning this filter.
	 */
	private final WindowManagerComponent owner;

	/**
	 * Currently inputed filter text.
	 */
	private String filterText;

	/**
	 * Instantiates a new window filter.
	 *
	 * @param windowManager window manager owning this filter
	 */
	WindowFilter(final WindowManagerComponent windowManager) {
		super();
		filterText = "";
		owner = windowManager;
	}

	@Override
	public boolean include(final Entry<? extends TableModel, ? extends Integer> testedentry) {
		final TableModel tableModel = testedentry.getModel();
		final WindowDescriptor windowtested =
				(WindowDescriptor) tableModel.getValueAt(testedentry.getIdentifier().intValue(), 0);
		final boolean hastext = filterText.isEmpty() || windowtested.getTitle().contains(filterText);
		return hastext;
	}

	@Override
	public void insertUpdate(final DocumentEvent particularDocumentEvent) {
		updateFilter(particularDocumentEvent);
	}

	@Override
	public void removeUpdate(final DocumentEvent particularDocumentEvent) {
		updateFilter(particularDocumentEvent);
	}

	@Override
	public void changedUpdate(final DocumentEvent particularDocumentEvent) {
		updateFilter(particularDocumentEvent);
	}

	/**
	 * Updates filter text according to changes in document and restarts filtering.
	 *
	 * @param particularDocumentEvent change in document
	 */
	private void updateFilter(final DocumentEvent particularDocumentEvent) {
		final Document changeddocument = particularDocumentEvent.getDocument();
		try {
			filterText = changeddocument.getText(0, changeddocument.getLength());
			owner.updateComponentVisibility();
		} catch (BadLocationException exc) {
			// the previous filter text stays in effect
		}
	}
}
