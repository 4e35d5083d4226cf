package vue.exam.driver.init;

import vue.exam.driver.DeliveryResult;

/**
 * Told when the delivery has ended and the driver shuts down.
 *
 */
public interface ShutdownListener {

	/**
	 * Called once the delivery has ended.
	 *
	 * @param result how the delivery ended
	 */
	void shutdown(DeliveryResult result);
}
