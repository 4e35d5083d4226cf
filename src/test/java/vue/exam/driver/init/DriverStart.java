package vue.exam.driver.init;

import javax.swing.SwingUtilities;

import vue.exam.driver.DeliveryController;

/**
 * Starts the driver in a test as {@link StandaloneDeliveryInitializer#main} builds it (its system, then its
 * frame), without waiting for its shutdown, and returns once the events of its start are handled.
 */
public final class DriverStart {

	private DriverStart() {
	}

	/**
	 * @param breakTime the break time the driver takes instead of the exam's, or a negative number for none
	 */
	public static DeliveryController start(StandaloneDeliveryInitializer initializer, long breakTime) throws Exception {
		DeliveryController driver = initializer.makeSystem();
		initializer.initDriverFrame();
		driver.setWaitForShutdown(false);
		if (breakTime >= 0) {
			driver.setBreakTime(breakTime);
		}
		driver.start();
		SwingUtilities.invokeAndWait(() -> {
		});
		return driver;
	}

	/** Starts the driver of the command line's arguments, with the exam's break time. */
	public static DeliveryController start(String... args) throws Exception {
		return start(new StandaloneDeliveryInitializer(args), -1);
	}
}
