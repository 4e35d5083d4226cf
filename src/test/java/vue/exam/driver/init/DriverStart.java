package vue.exam.driver.init;

import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.SwingUtilities;

import vue.exam.driver.DeliveryController;

/**
 * Starts the driver in a test as {@link StandaloneDeliveryInitializer#main} builds it (its system, then its
 * frame), without waiting for its shutdown, and returns once the events of its start are handled.
 */
public final class DriverStart {

	/**
	 * Static helpers only.
	 */
	private DriverStart() {
	}

	/**
	 * @param breakTime the break time the driver takes instead of the exam's, or a negative number for none
	 */
	public static DeliveryController start(StandaloneDeliveryInitializer initializer, long breakTime) throws Exception {
		DeliveryController driver = initializer.makeSystem();
		// The frame is made after the system, as main makes them.
		initializer.initDriverFrame();
		// The tests go on after start and end the driver themselves, so start must not block until
		// shutdown.
		driver.setWaitForShutdown(false);
		if (breakTime >= 0) {
			// Set before start so that the first break already uses it.
			driver.setBreakTime(breakTime);
		}
		driver.start();
		// An empty task: once it has run, the events queued during the start are handled.
		SwingUtilities.invokeAndWait(() -> {
		});
		return driver;
	}

	/** Starts the driver of the command line's arguments, with the exam's break time. */
	public static DeliveryController start(String... args) throws Exception {
		return start(new StandaloneDeliveryInitializer(args), -1);
	}

	/**
	 * Starts the driver on the sample exam with the state file (a delivery started again on it resumes) and the
	 * result file beside it, and checks that the start did not fail.
	 */
	public static DeliveryController onState(File state) throws Exception {
		DeliveryController driver = start("-state=" + state, "-result=" + new File(state.getParentFile(), "sample.result"),
				"examples/sample-exam.xml");
		// A failed start fails the calling test here.
		assertFalse(driver.isFailed());
		return driver;
	}

	/** The first component of the container named so, or of the class. */
	public static Component find(Component component, Object nameOrClass) {
		// A name match, or for a Class any instance of it; depth first, so the first match in
		// component order wins, else null.
		if (nameOrClass.equals(component.getName()) || nameOrClass instanceof Class && ((Class<?>) nameOrClass).isInstance(component)) {
			return component;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				Component found = find(child, nameOrClass);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
