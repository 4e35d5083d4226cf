package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ZoomableBorder;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputListener;

interface Control {
	char getHotKey();

	/**
	 * @param viewMode
	 *            {@link ViewMode}
	 */
	void setViewMode(final ViewMode viewMode);

	void lockControl();

	BooleanInput getInput();

	void setInput(BooleanInput property, boolean showFeedback);

	void setInput(BooleanInput property);

	/**
	 * @param selected
	 *            {@code true} to show the component as <q>selected</q>,
	 *            {@code false} for <q>not selected</q>.
	 */
	void showSelected(final boolean selected);

	boolean isBound();

	void simulateInput(final InputListener listener);

	void setInputEnabled(boolean enabled);

	void release();

	boolean containsComponent(Object comp);

	String getLabel();

	ZoomableBorder getBorder();
}
