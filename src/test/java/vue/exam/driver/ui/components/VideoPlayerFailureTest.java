package vue.exam.driver.ui.components;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.init.StandaloneDeliveryInitializer;
import vue.exam.driver.state.event.AdvanceEvent;

/**
 * A failure of the sample's video player (Q11), delivered by the system as {@link StandaloneDeliveryInitializer#main}
 * builds it, ends the delivery as a critical failure.
 */
public class VideoPlayerFailureTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aFailureOfThePlayerEndsTheDelivery() throws Exception {
		StandaloneDeliveryInitializer initializer = new StandaloneDeliveryInitializer(new String[] {
				"-state=" + new File(folder.getRoot(), "sample.state"),
				"-result=" + new File(folder.getRoot(), "sample.result"), "examples/sample-exam.xml" });
		DeliveryController driver = initializer.makeSystem();
		initializer.initDriverFrame();
		driver.setWaitForShutdown(false);
		driver.start();
		while (!driver.getSequencer().getCurrentItem().getName().equals("Q11")) {
			driver.processEvent(new AdvanceEvent());
		}
		VideoResponseComponent video = null;
		for (ContentComponent component : driver.getSequencer().getCurrentItem().getComponent().getContentComponents()) {
			if (component instanceof VideoResponseComponent) {
				video = (VideoResponseComponent) component;
			}
		}
		for (int i = 0; i < 50 && video.mediaPlayer == null; i++) {
			Thread.sleep(100);
		}
		final VideoResponseComponent player = video;
		SwingUtilities.invokeAndWait(() -> player.addPositionListener((shown, frame) -> {
			throw new IllegalStateException("The video cannot be decoded");
		}));
		for (int i = 0; i < 50 && driver.getResult() == null; i++) {
			Thread.sleep(100);
		}

		assertEquals(DeliveryResult.EXCEPTION_OCCURRED, driver.getResult());
	}
}
