package vue.exam.driver.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.state.event.AdvanceEvent;

/**
 * The selection example (examples/adaptive-exam.xml) delivered as {@link StandaloneDeliveryInitializer#main}
 * builds it: a warm-up part of three items in a random order and a LOFT part whose form is three items of a pool
 * of six in two content areas (planets P1-P3, stars S1-S3), each holding one or two.
 */
public class SelectionDeliveryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Walks the six items delivered with the seed and returns their names in order. */
	private List<String> deliver(long seed) throws Exception {
		File state = folder.newFile();
		state.delete();
		StandaloneDeliveryInitializer initializer = new StandaloneDeliveryInitializer(new String[] { "-state=" + state,
				"-result=" + new File(folder.getRoot(), seed + ".result"), "-seed=" + seed, "examples/adaptive-exam.xml" });
		DeliveryController driver = initializer.makeSystem();
		initializer.initDriverFrame();
		driver.setWaitForShutdown(false);
		driver.start();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			if (i > 0) {
				driver.processEvent(new AdvanceEvent());
			}
			names.add(driver.getSequencer().getCurrentItem().getName());
		}
		assertFalse(driver.isFailed());
		driver.finish(DeliveryResult.SUSPENDED);
		return names;
	}

	@Test
	public void loftPartDeliversAFormChosenFromThePool() throws Exception {
		List<String> names = deliver(5);
		assertEquals(names.toString(), 6, new HashSet<String>(names).size());
		assertTrue(names.toString(), names.contains("W1") && names.contains("W2") && names.contains("W3"));
		int planets = 0;
		for (String name : names) {
			planets += name.startsWith("P") ? 1 : 0;
		}
		assertTrue(names.toString(), planets >= 1 && planets <= 2);
	}

	@Test
	public void orderFollowsTheSeed() throws Exception {
		List<String> first = deliver(1);
		assertEquals(first, deliver(1));
		assertNotEquals(first, deliver(2));
	}
}
