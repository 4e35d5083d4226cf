package vue.exam.driver.control.evaluators;

import com.vue.util.Validator;

import vue.exam.driver.ui.controllers.ResponseView;

/**
 * Lets the candidate change the response of a response view again.
 */
public final class EnableAction implements ResponseStateAction {

	private final ResponseView view;

	/**
	 * @param view
	 *            The response view to enable
	 */
	public EnableAction(final ResponseView view) {
		Validator.notNull("view", view); //$NON-NLS-1$
		this.view = view;
	}

	@Override
	public void perform() {
		view.setReadOnly(false);
	}
}
