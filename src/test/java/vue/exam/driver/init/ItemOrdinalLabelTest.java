/*
 * Builds the driver on the sample exam inline, as DriverStart.start does, advances once, waits
 * until the second item is current and the event thread has caught up, then reads the header
 * label's text through the initializer's context.
 */
package vue.exam.driver.init;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.ui.frame.component.ItemOrdinalLabel;
import vue.exam.driver.state.event.AdvanceEvent;

/**
 * The frame's header shows the ordinal of the item among the sample exam's 16 items.
 */
public class ItemOrdinalLabelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theHeaderShowsTheSecondItemsOrdinal() throws Exception {
		StandaloneDeliveryInitializer initializer = new StandaloneDeliveryInitializer(new String[] {
				"-state=" + new File(folder.getRoot(), "o.state"), "-result=" + new File(folder.getRoot(), "o.result"),
				"examples/sample-exam.xml" });
		DeliveryController driver = initializer.makeSystem();
		initializer.initDriverFrame();
		driver.setWaitForShutdown(false);
		driver.start();
		Item first = driver.getSequencer().getCurrentItem();
		driver.processEvent(new AdvanceEvent());
		// Polls at most 100 times, 100 ms apart, so about ten seconds, and stops early once the
		// current item is no longer the first one by reference.
		for (int wait = 0; wait < 100 && driver.getSequencer().getCurrentItem() == first; wait++) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		// The empty task returns only after the events queued before it on the event thread are
		// handled, so the label's text is read after its update.
		SwingUtilities.invokeAndWait(() -> { });
		AbstractButton label = (AbstractButton) ((ItemOrdinalLabel) initializer.context.getBean("itemOrdinalLabel")).getView();
		assertEquals("Question 2 of 16", label.getText());
		// Ends the delivery as suspended; it runs only if the assertion above passed.
		driver.finish(DeliveryResult.SUSPENDED);
	}
}
