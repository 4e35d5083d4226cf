package vue.exam.driver.control.evaluators.vantage;

/** makes the requests an essay is scored with. */
public class IWSRequestFactory {
	/**
	 * @param command
	 *            the iws command
	 * @param promptCode
	 *            the code of the prompt the essay answers
	 * @return a new request without essay text
	 */
	public IWSRequest makeRequest(final String command, final String promptCode) {
		return new IWSRequest(command, promptCode);
	}
}
