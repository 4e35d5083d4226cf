package vue.exam.driver.ui.components;

import com.vue.mediaplayer.MediaPlayerErrorHandler;
import com.vue.util.Validator;

import vue.exam.core.state.Event;
import vue.exam.driver.ErrorHandler;

/**
 * Escalates critical failures by invoking the monitored exam driver.
 */
public final class CriticalFailureEscalator implements MediaPlayerErrorHandler {

	/**
	 * When set, each new escalator increments the event counter.
	 */
	public static boolean countEvents;

	/**
	 * Associated exam driver.
	 */
	private final ErrorHandler driver;

	/**
	 * Instantiates a new critical failure escalator.
	 *
	 * @param particularDriver associated exam driver
	 */
	public CriticalFailureEscalator(final ErrorHandler particularDriver) {
		super();
		final boolean count = countEvents;
		Validator.notNull("", particularDriver);
		driver = particularDriver;
		if (count) {
			Event.dispatchedCount++;
		}
	}

	@Override
	public void escalateCriticalFailure(final Throwable cause) {
		driver.handleError(cause);
	}
}
