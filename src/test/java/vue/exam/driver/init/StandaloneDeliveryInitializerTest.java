/*
 * Starts the driver on the sample exam through DriverStart, with its state and result files in a
 * temporary folder. The first test checks the first page shown and that the state file is written
 * at start. The second drops a stop file beside the state file, waits until the driver has taken
 * it and is active again, then advances once and checks how the delivery ended.
 */
package vue.exam.driver.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.state.DeliveryStates;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.ui.components.ContentComponent;

/**
 * The driver built as {@link StandaloneDeliveryInitializer#main} builds it, started on the sample exam.
 */
public class StandaloneDeliveryInitializerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void startsOnTheFirstItemOfTheSampleExam() throws Exception {
		File state = new File(folder.getRoot(), "sample.state");
		DeliveryController driver = DriverStart.start("-state=" + state,
				"-result=" + new File(folder.getRoot(), "sample.result"), "examples/sample-exam.xml");

		assertFalse(driver.isFailed());
		assertEquals("Sample Exam", driver.getExam().getExamTitle());
		// the parts and items come in a random order: the first item shown is one of the sample's items
		Item item = driver.getSequencer().getCurrentItem();
		// Accepts Q1 to Q17: one digit 1-9, or 1 followed by 0-7; Q12 matches, Q18 and Q0 do not.
		assertTrue(item.getName(), item.getName().matches("Q([1-9]|1[0-7])"));
		ContentNode page = (ContentNode) item.getComponent().getContentNode().getAttribute(AttributeKey.PAGE);
		ContentComponent[] components = item.getComponent().getContentComponents();
		// Every component node of the item's page must have become one content component, so the
		// two counts are equal.
		assertEquals(((ContentNode[]) page.getAttribute(AttributeKey.PAGE_COMPONENTS)).length, components.length);
		// The last component being on screen shows that the whole page was put into the visible
		// frame.
		assertTrue(components[components.length - 1].getComponent().isShowing());
		// The state file already has content at start, before any answer is given.
		assertTrue(state.length() > 0);
	}

	@Test
	public void theAdministrationsStopEndsTheDeliveryAtTheNextMoveWithoutAResult() throws Exception {
		File state = new File(folder.getRoot(), "sample.state");
		File result = new File(folder.getRoot(), "sample.result");
		DeliveryController driver = DriverStart.start("-state=" + state, "-result=" + result,
				"examples/sample-exam.xml");
		File stop = new File(folder.getRoot(), "sample.stop");
		assertTrue(stop.createNewFile());
		// Up to 50 polls of 100 ms; both conditions must hold before leaving: the stop file gone
		// and the delivery active.
		for (int i = 0; i < 50 && (stop.exists() || driver.getDeliveryState() != DeliveryStates.ACTIVE); i++) {
			Thread.sleep(100);
		}
		assertFalse("the stop command takes the stop file", stop.exists());

		driver.processEvent(new AdvanceEvent());

		// The stop takes effect at this advance: the result is ADMIN_STOPPED, no result file is
		// written, and the state file is kept.
		assertEquals(DeliveryResult.ADMIN_STOPPED, driver.getResult());
		assertFalse(result.exists());
		assertTrue(state.length() > 0);
	}
}
