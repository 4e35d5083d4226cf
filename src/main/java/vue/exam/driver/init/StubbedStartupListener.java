package vue.exam.driver.init;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * A startup listener that only logs the start of the delivery.
 *
 */
public class StubbedStartupListener implements StartupListener {

	private static final Category LOG = Logger.getLogger(StubbedStartupListener.class);

	private boolean started;

	@Override
	public void startupComplete() {
		this.started = true;
		LOG.info("Delivery started");
	}

	@Override
	public void systemReady() {
		LOG.info("Delivery ready");
	}

	/**
	 * Tells if the delivery has started.
	 *
	 * @return true once the delivery has started
	 */
	public boolean isStarted() {
		return this.started;
	}
}
