package vue.exam.driver.ui.controllers;

/**
 * Registered with a {@link ListenerRegistry}; asked to hand the input it still holds to its model (e.g. before
 * the item's state is saved or the item is left).
 */
public interface ControllerListener
{
	/**
	 * Submits the input not yet given to the model.
	 */
	void submitInput();
}
