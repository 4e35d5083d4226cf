package vue.exam.driver.ui.components.webresponse;

/**
 * Told when a request to a web response service fails.
 */
public interface RequestErrorListener {

	/**
	 * @param error what went wrong
	 */
	void onError(Exception error);
}
