package vue.exam.driver.init;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.DeliveryResult;

/**
 * A shutdown listener that only logs the end of the delivery.
 *
 */
public class StubbedShutdownListener implements ShutdownListener {

	private static final Category LOG = Logger.getLogger(StubbedShutdownListener.class);

	private DeliveryResult result;

	@Override
	public void shutdown(DeliveryResult result) {
		this.result = result;
		LOG.info("Delivery ended: " + result);
	}

	/**
	 * Returns how the delivery ended.
	 *
	 * @return the result, or <code>null</code> while the delivery runs
	 */
	public DeliveryResult getResult() {
		return this.result;
	}
}
