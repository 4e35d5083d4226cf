package vue.exam.driver.ui;

import java.awt.Component;
import java.util.Collection;

import vue.exam.driver.ui.accommodation.Trigger;

/**
 * Runs the display accommodation of a content component when the layout is refreshed with the
 * component on the screen.
 */
final class DisplayListener extends ClickListener implements Refreshable {

	DisplayListener(final ContentView view, final Component component, final String id,
			final Collection<String> classNames) {
		super(view, component, id, classNames);
	}

	@Override
	public void refresh() {
		if (component.isShowing()) {
			show(Trigger.DISPLAY);
		}
	}
}
