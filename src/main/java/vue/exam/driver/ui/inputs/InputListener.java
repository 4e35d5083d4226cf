package vue.exam.driver.ui.inputs;

/**
 * Receives input events describing user actions.
 */
public interface InputListener
{
	/**
	 * On input, retrieve the input event.
	 * @param event input event
	 */
	void onInput(InputEvent event);
}
