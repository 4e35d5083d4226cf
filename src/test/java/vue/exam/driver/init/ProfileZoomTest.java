package vue.exam.driver.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Collections;

import javax.swing.text.StyleConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.StyledTextComponent;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * The candidate's profile named on the command line gives the user interface controller its zoom settings.
 */
public class ProfileZoomTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Object zoomSettings(String... args) throws Exception {
		// The third generic constructor argument (index 2) of the UI controller's bean definition;
		// no driver is started.
		return new StandaloneDeliveryInitializer(args).defineUIController().getConstructorArgumentValues()
				.getGenericArgumentValues().get(2).getValue();
	}

	@Test
	public void theProfilesZoomIsTheUIControllersZoomSetting() throws Exception {
		// Keyed by the profile name: the sample profile's zoom is 20.
		assertEquals(Collections.singletonMap("sample", 20),
				zoomSettings("-profile=examples/profiles/candidates.xml;sample", "examples/sample-exam.xml"));
		// a profile that the file does not hold has no zoom; without a profile there is none either
		assertEquals(Collections.emptyMap(), zoomSettings("-profile=examples/profiles/candidates.xml;other", "examples/sample-exam.xml"));
		assertEquals(Collections.emptyMap(), zoomSettings("examples/sample-exam.xml"));
	}

	@Test
	public void aProfileOptionWithoutAProfileNameIsRefused() throws Exception {
		try {
			// The option needs the file and a profile name after the ';'.
			zoomSettings("-profile=examples/profiles/candidates.xml", "examples/sample-exam.xml");
			// Reached only when no exception is thrown.
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void theProfilesZoomStaysInForceWhenTheFrameWithItsZoomBoxIsMade() throws Exception {
		StandaloneDeliveryInitializer initializer = new StandaloneDeliveryInitializer(new String[] {
				"-profile=examples/profiles/candidates.xml;sample", "-state=" + new File(folder.getRoot(), "z.state"),
				"-result=" + new File(folder.getRoot(), "z.result"), "examples/sample-exam.xml" });
		// -1 keeps the exam's own break time.
		DeliveryController driver = DriverStart.start(initializer, -1);

		LookAndFeelController lookAndFeel = (LookAndFeelController) initializer.context.getBean("lookAndFeelController");
		// the zoom box names the profile's factor as it names its others: by its percentage
		assertEquals(Math.round(lookAndFeel.getZoomFactor().getFactor() * 100) + "%", lookAndFeel.getZoomFactor().getDisplayName());
		// the first page's texts are zoomed by the profile's factor: 24 points where they are 15 without a profile
		for (ContentComponent component : driver.getSequencer().getCurrentItem().getComponent().getContentComponents()) {
			if (component instanceof StyledTextComponent) {
				StyledTextComponent text = (StyledTextComponent) component;
				// Character element 0 carries the size of the text's first characters.
				assertEquals(24, StyleConstants.getFontSize(text.getDocument().getCharacterElement(0).getAttributes()));
			}
		}
	}
}
