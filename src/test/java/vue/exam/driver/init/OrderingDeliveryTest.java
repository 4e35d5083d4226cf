package vue.exam.driver.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.ToggleButtonComponent;

/**
 * The ordering example (examples/ordering-exam.xml) delivered as {@link StandaloneDeliveryInitializer#main} builds
 * it: the content-balanced part gives its stars' GDT item first, then keeps planets and stars at half each, and
 * takes in the area the easiest item (difficulty IRT_B) after wrong answers, the hardest after right ones only,
 * until its stopping rule ends it after four items. The case-study example (examples/case-study-exam.xml) places one
 * case study, its two items together, at the positions 2 and 3.
 */
public class OrderingDeliveryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Walks the items delivered, choosing the option of the index in each, and returns their names in order. */
	private List<String> deliver(int option) throws Exception {
		return deliver("examples/ordering-exam.xml", option);
	}

	private List<String> deliver(String exam, int option) throws Exception {
		// A new folder per delivery, so two deliveries in one test never share state files.
		File files = folder.newFolder();
		DeliveryController driver = DriverStart.start("-state=" + new File(files, "exam.state"),
				"-result=" + new File(files, "exam.result"), "-seed=1", exam);
		List<String> names = new ArrayList<String>();
		// At most eight items; the loop ends once no item is current, after the stopping rule.
		for (Item item = driver.getSequencer().getCurrentItem(); item != null && names.size() < 8; item = driver.getSequencer().getCurrentItem()) {
			names.add(item.getName());
			List<Component> options = new ArrayList<Component>();
			for (ContentComponent component : item.getComponent().getContentComponents()) {
				if (component instanceof ToggleButtonComponent) {
					options.add(component.getComponent());
				}
			}
			// Throws if the item has fewer toggle buttons than the index.
			final Component chosen = options.get(option);
			SwingUtilities.invokeAndWait(() -> ((AbstractButton) chosen).doClick());
			driver.processEvent(new AdvanceEvent());
			// Up to 10 seconds for the advance to show another, laid-out item.
			for (int wait = 0; wait < 100 && !left(driver.getSequencer().getCurrentItem(), item); wait++) {
				Thread.sleep(100);
			}
		}
		assertFalse(driver.isFailed());
		driver.finish(DeliveryResult.SUSPENDED);
		return names;
	}

	/** Tells whether the delivery has left the item: it shows another one, laid out, or none. */
	private static boolean left(Item current, Item item) {
		// A current item without a component or with an empty page is not yet laid out, so its
		// buttons cannot be read yet.
		return current == null || current != item && current.getComponent() != null
				&& current.getComponent().getContentComponents().length != 0;
	}

	@Test
	public void contentAreasAreBalancedAndTheAnswersChooseTheComparator() throws Exception {
		// wrong answers (A): the easiest star S2 (the GDT), then the easiest planets P2, P1, then the star S3
		assertEquals(Arrays.asList("S2", "P2", "P1", "S3"), deliver(0));
		// right answers (B) only: after S2 the hardest planets P3, P1, then the hardest star left, S1
		assertEquals(Arrays.asList("S2", "P3", "P1", "S1"), deliver(1));
	}

	@Test
	public void theCaseStudyBalancerPlacesOneCaseStudyAtThePositionsTwoAndThree() throws Exception {
		// the easiest single item Q2, the case study Olympus (one of the two of the type mars), the next easiest Q1
		assertEquals(Arrays.asList("Q2", "O1", "O2", "Q1"), deliver("examples/case-study-exam.xml", 1));
	}
}
