/*
 * Starts the sample exam from a rewritten copy in which each RECORD_OUTCOME attribute becomes a
 * VIEW_MODE attribute carrying the mode given. It then polls the open windows for a visible dialog
 * titled Debug. The test runs the delivery twice, in AUTHOR and CANDIDATE mode, and expects one
 * such dialog only in the first.
 */
package vue.exam.driver.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.init.DriverStart;

/**
 * The debug window opens on the item shown only when the exam's view mode is not the candidate's.
 */
public class DebugWindowTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * String.replace changes every occurrence, which is how the exam and all of its parts get the
	 * view mode.
	 */
	private List<Dialog> debugWindowsOfADelivery(String viewMode) throws Exception {
		String sample = new String(Files.readAllBytes(new File("examples/sample-exam.xml").toPath()), StandardCharsets.UTF_8);
		File exam = new File(folder.getRoot(), viewMode + ".xml");
		// the view mode of the exam and of its parts
		Files.write(exam.toPath(), sample.replace("<attribute key=\"RECORD_OUTCOME\" type=\"boolean\">true</attribute>",
				"<attribute key=\"VIEW_MODE\">" + viewMode + "</attribute>").getBytes(StandardCharsets.UTF_8));
		DeliveryController driver = DriverStart.start(exam.getPath());
		List<Dialog> shown = new ArrayList<Dialog>();
		// This polls for up to 20 rounds of half a second, about ten seconds. The empty
		// invokeAndWait lets pending Swing events run before the windows are scanned.
		for (int i = 0; i < 20 && shown.isEmpty(); i++) {
			Thread.sleep(500);
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
				}
			});
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && window.isVisible() && "Debug".equals(((Dialog) window).getTitle())) {
					shown.add((Dialog) window);
				}
			}
		}
		// Every window is disposed so that the next delivery in the same test cannot find this
		// one's dialog.
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
		return shown;
	}

	@Test
	public void theDebugWindowOpensOnlyOutsideTheCandidatesViewMode() throws Exception {
		assertEquals(1, debugWindowsOfADelivery("AUTHOR").size());
		assertTrue(debugWindowsOfADelivery("CANDIDATE").isEmpty());
	}
}
