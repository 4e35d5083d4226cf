package vue.exam.driver.ui;

import java.awt.Component;
import java.util.Collection;

import vue.exam.driver.ui.accommodation.Trigger;

/**
 * Runs the display accommodation of a content component when the layout is refreshed with the
 * component on the screen.
 */
final class DisplayListener implements Refreshable {

	private final ContentView view;
	private final Component component;
	private final String id;
	private final Collection<String> classNames;

	DisplayListener(final ContentView view, final Component component, final String id,
			final Collection<String> classNames) {
		this.view = view;
		this.component = component;
		this.id = id;
		this.classNames = classNames;
	}

	@Override
	public void refresh() {
		if (component.isShowing()) {
			view.showPage(new ExamContext(Trigger.DISPLAY, component, id, classNames));
		}
	}
}
