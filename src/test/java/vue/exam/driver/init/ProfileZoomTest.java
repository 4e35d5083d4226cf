package vue.exam.driver.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

/**
 * The candidate's profile named on the command line gives the user interface controller its zoom settings.
 */
public class ProfileZoomTest {

	private static Object zoomSettings(String... args) throws Exception {
		return new StandaloneDeliveryInitializer(args).defineUIController().getConstructorArgumentValues()
				.getGenericArgumentValues().get(2).getValue();
	}

	@Test
	public void theProfilesZoomIsTheUIControllersZoomSetting() throws Exception {
		assertEquals(Collections.singletonMap("sample", 20),
				zoomSettings("-profile=examples/profiles/candidates.xml;sample", "examples/sample-exam.xml"));
		// a profile that the file does not hold has no zoom; without a profile there is none either
		assertEquals(Collections.emptyMap(), zoomSettings("-profile=examples/profiles/candidates.xml;other", "examples/sample-exam.xml"));
		assertEquals(Collections.emptyMap(), zoomSettings("examples/sample-exam.xml"));
	}

	@Test
	public void aProfileOptionWithoutAProfileNameIsRefused() throws Exception {
		try {
			zoomSettings("-profile=examples/profiles/candidates.xml", "examples/sample-exam.xml");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
