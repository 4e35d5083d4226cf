package vue.exam.driver.ui.controllers;

/**
 * A callback run when the registry it was given to is triggered.
 */
public interface ListenerCallback
{
	/**
	 * Runs the callback.
	 */
	void trigger();
}
