package vue.exam.driver.init;

import vue.exam.driver.DeliveryController;

/**
 * Builds the delivery system and runs a delivery.
 *
 */
public interface DeliveryInitializer extends Runnable {

	/**
	 * Makes the delivery system, ready to start.
	 *
	 * @return the driver of the delivery
	 */
	DeliveryController makeSystem();

	/**
	 * Makes the delivery system, opens the delivery frame and starts the delivery.
	 *
	 */
	@Override
	void run();
}
