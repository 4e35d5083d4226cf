package vue.exam.driver.control.evaluators;

import com.vue.util.Validator;

import vue.exam.driver.ui.controllers.ResponseView;

/**
 * Stops the candidate from changing the response of a response view.
 */
public final class DisableAction implements ResponseStateAction {

	private final ResponseView view;

	/**
	 * @param view
	 *            The response view to disable
	 */
	public DisableAction(final ResponseView view) {
		Validator.notNull("view", view); //$NON-NLS-1$
		this.view = view;
	}

	@Override
	public void perform() {
		view.setReadOnly(true);
	}
}
