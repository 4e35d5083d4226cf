/*
 * Reacts to tab switches in a PDF component's tabbed pane by laying out and repainting the newly
 * selected tab's component.
 */
package vue.exam.driver.ui.components;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lays out the side panel chosen in the tabs of a {@link PDFComponent}.
 */
class TabChangeListener implements ChangeListener {

	final PDFComponent component;

	TabChangeListener(final PDFComponent component) {
		this.component = component;
	}

	@Override
	public void stateChanged(final ChangeEvent event) {
		if (event.getSource() instanceof JTabbedPane) {
			final Component selected = ((JTabbedPane) event.getSource()).getSelectedComponent();
			// An empty pane has no selected component, so null is skipped.
			if (selected != null) {
				selected.revalidate();
				selected.repaint();
			}
		}
	}
}
