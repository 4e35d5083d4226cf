package vue.exam.driver.ui.components;

/**
 * The delegate an exam module (plug-in) gives with its response component: through it the driver
 * follows the module's responses.
 */
public interface ResponseDelegate {

	/**
	 * Makes the module report to the listener.
	 *
	 * @param listener the listener
	 */
	void delegateEvent(InputListener listener);
}
