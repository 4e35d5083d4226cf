package vue.exam.driver.ui.components;

import com.vue.exam.module.ComponentState;

import vue.exam.driver.ui.state.PageComponentListener;

/**
 * The part of a {@link ContentComponent} through which the page tracks it: listeners for its
 * state on the page and the component state of exam modules.
 */
public interface FocusableContract {

	/**
	 * Adds a listener that follows the state of the component on its page.
	 *
	 * @param listener the listener
	 */
	void addPageComponentListener(PageComponentListener listener);

	/**
	 * Applies the state of an exam module component.
	 *
	 * @param state the state
	 */
	void apply(ComponentState state);
}
