package vue.exam.driver.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vue.mediaplayer.MediaPlayer;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.init.StandaloneDeliveryInitializer;
import vue.exam.driver.state.event.AdvanceEvent;

/**
 * The sample's video response (Q11), delivered by the system as {@link StandaloneDeliveryInitializer#main} builds
 * it: a failure of its player ends the delivery as a critical failure; marks made too fast are cheating, which its
 * rules tell.
 */
public class VideoResponseDeliveryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DeliveryController driver;

	/** @return the video of Q11, once its player is made */
	private VideoResponseComponent startOnTheVideo() throws Exception {
		// No seed is given, so the run advances one item at a time until Q11 is current.
		driver = DriverStart.start("-state=" + new File(folder.getRoot(), "sample.state"),
				"-result=" + new File(folder.getRoot(), "sample.result"), "examples/sample-exam.xml");
		while (!driver.getSequencer().getCurrentItem().getName().equals("Q11")) {
			driver.processEvent(new AdvanceEvent());
		}
		VideoResponseComponent video = null;
		for (ContentComponent component : driver.getSequencer().getCurrentItem().getComponent().getContentComponents()) {
			if (component instanceof VideoResponseComponent) {
				video = (VideoResponseComponent) component;
			}
		}
		// The media player is made after the item shows, so this waits up to 50 times 100 ms for
		// it.
		for (int i = 0; i < 50 && video.mediaPlayer == null; i++) {
			Thread.sleep(100);
		}
		return video;
	}

	@Test
	public void aFailureOfThePlayerEndsTheDelivery() throws Exception {
		final VideoResponseComponent video = startOnTheVideo();
		// A position listener that throws stands for a player failure; the driver must end the
		// delivery with EXCEPTION_OCCURRED.
		SwingUtilities.invokeAndWait(() -> video.addPositionListener((shown, frame) -> {
			throw new IllegalStateException("The video cannot be decoded");
		}));
		// The result is set some time after the failure, so this polls for it for up to about 5
		// seconds.
		for (int i = 0; i < 50 && driver.getResult() == null; i++) {
			Thread.sleep(100);
		}

		assertEquals(DeliveryResult.EXCEPTION_OCCURRED, driver.getResult());
	}

	@Test
	public void marksTooCloseTogetherAreCheatingThatTheRulesTell() throws Exception {
		final MediaPlayer player = startOnTheVideo().mediaPlayer;
		SwingUtilities.invokeAndWait(() -> {
			// three marks in the window of perihelion while the video plays, all at once
			player.setCurrentFrame(120);
			JComponent screen = player.getComponent();
			for (int i = 0; i < 3; i++) {
				// All three presses are dispatched in one event thread task, moments apart, which
				// the rules count as marks made too fast.
				screen.dispatchEvent(new MouseEvent(screen, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON1_MASK, 10, 10, 1, false));
			}
		});
		Item item = driver.getSequencer().getCurrentItem();
		// Ending the assessment scores the item, which sets the CHEATING variable read below.
		driver.endAssessment();

		assertTrue(item.getResponseModels()[0].isCheatingDetected());
		assertEquals("1", item.getVariable("CHEATING").valueAsString());
	}
}
