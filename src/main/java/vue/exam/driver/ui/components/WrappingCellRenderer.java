/*
 * Renders each list cell with the wrapped renderer, then wraps the returned component in a new
 * PDFZoomLevel.WidthAddingComponent on every call. Selection and focus flags pass to the delegate
 * unchanged.
 */
package vue.exam.driver.ui.components;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class WrappingCellRenderer implements ListCellRenderer {

	private final ListCellRenderer	delegate;

	WrappingCellRenderer( final ListCellRenderer delegate ) {
		this.delegate = delegate;
	}
	
	@Override
	public Component getListCellRendererComponent( final JList zoomLevelList, final Object renderedZoomLevel,
			final int cellIndex, final boolean isSelected, final boolean cellHasFocus ) {
		final Component cellRendererComponent = delegate.getListCellRendererComponent(zoomLevelList, renderedZoomLevel, cellIndex, isSelected,
				cellHasFocus);
		return new PDFZoomLevel.WidthAddingComponent( cellRendererComponent );
	}

}
