package vue.exam.driver.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.eligibility.ContentMaskEntry;
import vue.exam.driver.control.providers.eligibility.ContentMaskSerializer;
import vue.exam.driver.state.DeliveryStates;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.ToggleButtonComponent;
import vue.exam.driver.ui.dialog.MessageDialog;

/**
 * The selection example (examples/adaptive-exam.xml) delivered as {@link StandaloneDeliveryInitializer#main}
 * builds it, every item answered B: a warm-up part (W1-W3) in a random order, an adaptive part delivering three
 * items of the pool A1-A5 (difficulties -2 to 2) by the estimated theta, and a LOFT part whose form is three
 * exposure-controlled items of a pool of six in two content areas (planets P1-P3, stars S1-S3), one or two each.
 * An adaptive item requires a response: the frame's Next on an unanswered one is refused with a message.
 */
public class SelectionDeliveryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The directory of the state, result and restart exposure files of the last delivery. */
	private File files;

	/** The option every item is answered with: 1 (B) unless a test chooses another. */
	private int option = 1;

	/** Walks the items delivered with the seed (and a content mask file) and returns their names in order. */
	private List<String> deliver(long seed, String... mask) throws Exception {
		// Kept in the field so a test can read the delivery's exposure file afterwards.
		files = folder.newFolder();
		List<String> args = new ArrayList<String>(Arrays.asList("-state=" + new File(files, "exam.state"),
				"-result=" + new File(files, "exam.result"), "-seed=" + seed));
		// Extra options such as the mask go before the exam file.
		args.addAll(Arrays.asList(mask));
		args.add("examples/adaptive-exam.xml");
		// the break after the first part lasts a second
		DeliveryController driver = DriverStart.start(new StandaloneDeliveryInitializer(args.toArray(new String[0])), 1);
		List<String> names = new ArrayList<String>();
		// At most 12 items; a null current item ends the walk.
		for (Item item = driver.getSequencer().getCurrentItem(); item != null && names.size() < 12; item = driver.getSequencer().getCurrentItem()) {
			names.add(item.getName());
			List<Component> options = new ArrayList<Component>();
			for (ContentComponent component : item.getComponent().getContentComponents()) {
				if (component instanceof ToggleButtonComponent) {
					options.add(component.getComponent());
				}
			}
			// The option field's index: 1 (B) unless a test changes it.
			final Component b = options.get(option);
			SwingUtilities.invokeAndWait(() -> ((AbstractButton) b).doClick());
			driver.processEvent(new AdvanceEvent());
			// a break's advance is taken when the break screen closes; then the next page is laid out
			for (int wait = 0; wait < 100 && (!shown(driver.getSequencer().getCurrentItem(), item)
					|| driver.getDeliveryState() != DeliveryStates.ACTIVE); wait++) {
				Thread.sleep(100);
			}
		}
		assertFalse(driver.isFailed());
		driver.finish(DeliveryResult.SUSPENDED);
		return names;
	}

	/** Tells whether the delivery has left the item: it shows another one, laid out, or none. */
	private static boolean shown(Item current, Item left) {
		// The same test as OrderingDeliveryTest.left: here left is the item being left.
		return current == null || current != left && current.getComponent() != null
				&& !(current.getComponent().getContentComponents().length == 0);
	}

	@Test
	public void adaptiveAndLoftPartsChooseFromTheirPools() throws Exception {
		List<String> names = deliver(5);
		// Nine distinct items: three warm-up, three adaptive and the form's three.
		assertEquals(names.toString(), 9, new HashSet<String>(names).size());
		assertTrue(names.toString(), names.containsAll(Arrays.asList("W1", "W2", "W3")));
		// the item nearest the initial theta 0, then (after wrong answers) the easiest ones left
		int first = names.indexOf("A3");
		// B is wrong for A1, A2, A3 and A5, so after A3 the easiest, A1 then A2, follow.
		assertEquals(names.toString(), Arrays.asList("A3", "A1", "A2"), names.subList(first, first + 3));
		int planets = 0;
		for (String name : names) {
			planets += name.startsWith("P") ? 1 : 0;
		}
		// The form of three holds one or two planets.
		assertTrue(names.toString(), planets >= 1 && planets <= 2);
	}

	@Test
	public void rightAnswersRaiseTheTheta() throws Exception {
		// A is the key of A1, A2, A3 and A5: right answers take the adaptive part to the harder items
		option = 0;
		List<String> names = deliver(5);
		int first = names.indexOf("A3");
		// A3 right, then A5 right, then A4.
		assertEquals(names.toString(), Arrays.asList("A3", "A5", "A4"), names.subList(first, first + 3));
	}

	@Test
	public void orderFollowsTheSeed() throws Exception {
		List<String> first = deliver(1);
		// The same seed gives the same order, another seed a different one.
		assertEquals(first, deliver(1));
		assertNotEquals(first, deliver(2));
	}

	@Test
	public void maskedItemIsNotDeliveredAndTheExposedAreKept() throws Exception {
		// the seed 1 delivers P1 in the form; the mask file excludes it
		File mask = folder.newFile("p1.mask");
		// One tab-separated line: the entry's state, then the item's name.
		Files.write(mask.toPath(), "SELECTED\tP1\n".getBytes(StandardCharsets.UTF_8));
		List<String> names = deliver(1, "-mask=" + mask);
		// Still nine items: another item of the pool takes P1's place in the form.
		assertEquals(names.toString(), 9, names.size());
		assertFalse(names.toString(), names.contains("P1"));
		// the form's items are exposure controlled: the restart exposure file beside the state file keeps them
		Set<String> exposed = new HashSet<String>();
		// The exposure file sits beside the state file, named after it.
		for (ContentMaskEntry entry : new ContentMaskSerializer().read(new File(files, "exam.exposure"))) {
			exposed.add(entry.getName());
		}
		Set<String> form = new HashSet<String>();
		for (String name : names) {
			if (name.startsWith("P") || name.startsWith("S")) {
				form.add(name);
			}
		}
		assertEquals(form, exposed);
	}

	@Test
	public void nextOnAnUnansweredAdaptiveItemIsRefusedWithAMessage() throws Exception {
		files = folder.newFolder();
		DeliveryController driver = DriverStart.start(new StandaloneDeliveryInitializer(new String[] {
				"-state=" + new File(files, "exam.state"), "-result=" + new File(files, "exam.result"), "-seed=1",
				"examples/adaptive-exam.xml" }), 1);
		// the seed 1 delivers the warm-up W3, W2, W1, then the adaptive A3
		for (int i = 0; i < 3; i++) {
			// The warm-up items are advanced without answers, as they require none.
			Item item = driver.getSequencer().getCurrentItem();
			driver.processEvent(new AdvanceEvent());
			for (int wait = 0; wait < 100 && (!shown(driver.getSequencer().getCurrentItem(), item)
					|| driver.getDeliveryState() != DeliveryStates.ACTIVE); wait++) {
				Thread.sleep(100);
			}
		}
		assertEquals("A3", driver.getSequencer().getCurrentItem().getName());

		// The frame's Next is clicked, not an event sent, so the refusal and its message come from
		// the frame.
		SwingUtilities.invokeAndWait(() -> {
			// the newest frame: the frames of the class's earlier tests stay open
			Frame[] frames = Frame.getFrames();
			for (int i = frames.length - 1; i >= 0; i--) {
				// Next is found by its component name next.
				if (frames[i].isVisible() && DriverStart.find(frames[i], "next") != null) {
					((AbstractButton) DriverStart.find(frames[i], "next")).doClick();
					return;
				}
			}
		});
		MessageDialog message = null;
		// Up to 10 seconds for a showing MessageDialog.
		for (int wait = 0; wait < 100 && message == null; wait++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof MessageDialog && window.isShowing()) {
					message = (MessageDialog) window;
				}
			}
		}
		assertNotNull("no message", message);
		assertEquals("This item needs a response before you leave it.",
				((JTextComponent) DriverStart.find(message, JTextComponent.class)).getText());
		final MessageDialog dialog = message;
		// The dialog's first button closes it.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) DriverStart.find(dialog, AbstractButton.class)).doClick());
		// The advance was refused: A3 is still current.
		assertEquals("A3", driver.getSequencer().getCurrentItem().getName());
		assertFalse(driver.isFailed());
		driver.finish(DeliveryResult.SUSPENDED);
	}
}
