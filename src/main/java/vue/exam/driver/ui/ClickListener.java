package vue.exam.driver.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

import vue.exam.driver.ui.accommodation.Trigger;

/**
 * Runs the click accommodation of a content component when it is clicked.
 */
class ClickListener extends MouseAdapter {

	private final ContentView view;
	final Component component;
	private final String id;
	private final Collection<String> classNames;

	ClickListener(final ContentView view, final Component component, final String id,
			final Collection<String> classNames) {
		this.view = view;
		this.component = component;
		this.id = id;
		this.classNames = classNames;
	}

	@Override
	public void mouseClicked(final MouseEvent event) {
		show(Trigger.CLICK);
	}

	/**
	 * Runs the component's accommodation of the trigger.
	 */
	void show(final Trigger trigger) {
		view.showPage(new ExamContext(trigger, component, id, classNames));
	}
}
