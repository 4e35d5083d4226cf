package vue.exam.driver.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.init.StandaloneDeliveryInitializer;
import vue.exam.driver.state.DeliveryStates;

/**
 * The frame's Next and Previous buttons move the driver, built as main builds it, through the sample exam.
 */
public class NavigationActionsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void nextAndPreviousMoveBetweenTheItemsOfAPart() throws Exception {
		// the break after the first part lasts a second
		DeliveryController driver = DriverStart.start(new StandaloneDeliveryInitializer(new String[] {
				"-state=" + new File(folder.getRoot(), "s.state"), "-result=" + new File(folder.getRoot(), "s.result"),
				"examples/sample-exam.xml" }), 1);
		String first = current(driver);

		click("next");
		String second = awaitOther(driver, first);
		assertNotEquals(first, second);
		// the second and third items are in one part (Part 1 holds one item): Previous goes back within it
		click("next");
		String third = awaitOther(driver, second);
		assertNotEquals(second, third);
		click("previous");
		assertEquals(second, awaitOther(driver, third));
		assertFalse(driver.isFailed());
	}

	private static String current(DeliveryController driver) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
			}
		});
		return driver.getSequencer().getCurrentItem().getName();
	}

	/** Waits until the navigation thread has shown another item than the one given. */
	private static String awaitOther(DeliveryController driver, String item) throws Exception {
		for (int i = 0; i < 200 && (item.equals(current(driver)) || driver.getDeliveryState() != DeliveryStates.ACTIVE); i++) {
			Thread.sleep(50);
		}
		return current(driver);
	}

	private static void click(final String name) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				for (Frame frame : Frame.getFrames()) {
					AbstractButton button = find(frame, name);
					if (button != null && frame.isVisible()) {
						button.doClick();
						return;
					}
				}
				throw new AssertionError("no button " + name);
			}
		});
	}

	private static AbstractButton find(Component component, String name) {
		if (component instanceof AbstractButton && name.equals(component.getName())) {
			return (AbstractButton) component;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				AbstractButton found = find(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
