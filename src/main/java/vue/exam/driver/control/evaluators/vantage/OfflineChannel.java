package vue.exam.driver.control.evaluators.vantage;

/** a channel that never delivers a request. */
public final class OfflineChannel implements CommunicationChannel {
	/** always fails */
	@Override
	public boolean send(IWSRequest result, long attemptTimeout) {
		// no contact established
		return false;
	}
}
