package vue.exam.driver.ui.controllers;

/**
 * Keeps the {@link ControllerListener}s that are asked to submit their pending input.
 */
public interface ListenerRegistry
{
	/**
	 * @param listener the listener to add; must not be <code>null</code>
	 */
	void addListener(ControllerListener listener);

	/**
	 * @param listener a listener added before
	 */
	void removeListener(ControllerListener listener);
}
