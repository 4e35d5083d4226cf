package vue.exam.driver.control.evaluators.vantage;

/** a connection to the iws essay scoring service. */
public interface CommunicationChannel {
	/**
	 * sends the request and waits for its result.
	 * 
	 * @param request
	 *            the request; on success its result is set
	 * @param attemptTimeout
	 *            the longest wait in milliseconds, 0 for no limit
	 * @return true if the service answered in time
	 */
	boolean send(IWSRequest request, long attemptTimeout);
}
