package vue.exam.driver.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.init.StandaloneDeliveryInitializer;
import vue.exam.driver.state.DeliveryStates;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.HotSpotComponent;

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
		// current first drains the event queue, so the name read reflects the item already shown.
		String first = current(driver);

		click("next");
		String second = awaitOther(driver, first);
		assertNotEquals(first, second);
		// the second and third items are in one part (Part 1 holds one item): Previous goes back within it
		click("next");
		String third = awaitOther(driver, second);
		assertNotEquals(second, third);
		click("previous");
		// Previous returns to the second item without leaving the part.
		assertEquals(second, awaitOther(driver, third));
		assertFalse(driver.isFailed());
	}

	@Test
	public void aHotSpotTakesClicksAfterNextAndAfterPrevious() throws Exception {
		DeliveryController driver = startOnHotSpots(-1);
		String first = current(driver);
		click("next");
		String second = awaitOther(driver, first);
		assertTrue("a click after Next reaches " + second, clickHotSpot(driver));
		click("previous");
		assertEquals(first, awaitOther(driver, second));
		assertTrue("a click after Previous reaches " + first, clickHotSpot(driver));
	}

	@Test
	public void aHotSpotTakesClicksAfterABreak() throws Exception {
		DeliveryController driver = startOnHotSpots(1);
		// Q7's part allows a break: its screen shows for a second, then Q7 again
		click("break");
		// Up to 40 × 50 ms = 2 seconds for the break to begin and the state to leave ACTIVE.
		for (int i = 0; i < 40 && driver.getDeliveryState() == DeliveryStates.ACTIVE; i++) {
			Thread.sleep(50);
		}
		// Then up to 200 × 50 ms = 10 seconds for the item to come back and the system to be idle.
		for (int i = 0; i < 200 && (driver.getDeliveryState() != DeliveryStates.ACTIVE || driver.isSystemBusy()); i++) {
			Thread.sleep(50);
		}
		assertTrue("a click after the break reaches Q7", clickHotSpot(driver));
	}

	/** Starts the delivery of Q7, Q15 (hot spots) and Q2, in this order with the seed 2, on Q7. */
	private DeliveryController startOnHotSpots(long breakTime) throws Exception {
		File mask = folder.newFile("hotspots.mask");
		// Splitting at the spaces gives one "SELECTED\t<name>" line for each listed item; the
		// items left out of the list are the three delivered.
		Files.write(mask.toPath(), "SELECTED\tQ1 Q3 Q4 Q5 Q6 Q8 Q9 Q10 Q11 Q12 Q14 Q16 Q17".replace(" ", "\nSELECTED\t").getBytes("UTF-8"));
		return DriverStart.start(new StandaloneDeliveryInitializer(new String[] {
				"-state=" + new File(folder.getRoot(), "h.state"), "-result=" + new File(folder.getRoot(), "h.result"),
				"-seed=2", "-mask=" + mask, "examples/sample-exam.xml" }), breakTime);
	}

	/** Clicks the left planet of the hot spot image shown and tells whether the click reached the item's response. */
	private static boolean clickHotSpot(DeliveryController driver) throws Exception {
		for (ContentComponent component : driver.getSequencer().getCurrentItem().getComponent().getContentComponents()) {
			if (component instanceof HotSpotComponent) {
				// The first child of the hot spot's container is the image that takes the click.
				final Component image = ((Container) component.getComponent()).getComponent(0);
				// The click is made at (60, 60) in the image's own coordinates, on the event
				// thread, and is waited for.
				SwingUtilities.invokeAndWait(() -> image.dispatchEvent(
						new MouseEvent(image, MouseEvent.MOUSE_CLICKED, 0, 0, 60, 60, 1, false, MouseEvent.BUTTON1)));
			}
		}
		// Reaching a response is judged only by whether any response exists. This holds because
		// each delivery starts without responses.
		return driver.getSequencer().getCurrentItem().hasAnyResponse();
	}

	private static String current(DeliveryController driver) throws Exception {
		// The empty task returns only after every event queued before it has run.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
			}
		});
		return driver.getSequencer().getCurrentItem().getName();
	}

	/** Waits until the navigation thread has shown another item than the one given and the move has ended. */
	private static String awaitOther(DeliveryController driver, String item) throws Exception {
		// Waiting stops after 200 × 50 ms = 10 seconds; the item current then is returned, and the
		// caller's assertions fail on it.
		for (int i = 0; i < 200 && (item.equals(current(driver)) || driver.getDeliveryState() != DeliveryStates.ACTIVE
				|| driver.isSystemBusy()); i++) {
			Thread.sleep(50);
		}
		return current(driver);
	}

	private static void click(final String name) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// the newest frame first: the frames of a class's earlier tests stay open
				Frame[] frames = Frame.getFrames();
				for (int i = frames.length - 1; i >= 0; i--) {
					Frame frame = frames[i];
					AbstractButton button = find(frame, name);
					// Frames of earlier tests may still hold a button of this name; only a visible
					// frame counts.
					if (button != null && frame.isVisible()) {
						button.doClick();
						return;
					}
				}
				// invokeAndWait passes this on wrapped in an InvocationTargetException.
				throw new AssertionError("no button " + name);
			}
		});
	}

	/**
	 * This is a depth-first search by component name that returns the first match.
	 */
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
