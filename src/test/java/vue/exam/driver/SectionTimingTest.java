package vue.exam.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.persistence.TransactionLog2;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.providers.timing.TimingRecord;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.init.StandaloneDeliveryInitializer;
import vue.exam.driver.persistence.LoadExam;
import vue.exam.driver.persistence.ReviewAll;
import vue.exam.driver.state.DeliveryStates;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.RetreatEvent;

/**
 * The sample exam delivered as {@link StandaloneDeliveryInitializer#main} builds it, in the order of the seed 1
 * (Part 2, the first section, then Q1 of the exam's own sequence): the break after the first section (Next from
 * its last item, not Previous), a review whose time counts once, and a section whose time runs out.
 */
public class SectionTimingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private DeliveryController start(File exam) throws Exception {
		File state = new File(folder.getRoot(), "sample.state");
		// A LoadExam(1) record is journaled before the driver starts, so the delivery begins from
		// the state file.
		new TransactionLog2(state).append(new LoadExam(1), System.currentTimeMillis());
		DeliveryController driver = DriverStart.start(new StandaloneDeliveryInitializer(new String[] {
				"-state=" + state, "-result=" + new File(folder.getRoot(), "sample.result"), exam.getPath() }), 1);
		// The delivery must not begin on Q1, because Part 2 comes first.
		assertNotEquals("Q1", driver.getSequencer().getCurrentItem().getName());
		return driver;
	}

	/** Waits until the driver shows Q1, after Part 2. */
	private static void awaitQ1(DeliveryController driver) throws InterruptedException {
		// Polls for at most 150 × 100 ms, or fifteen seconds, and returns without failing. The
		// caller's assertions catch a timeout.
		for (int i = 0; i < 150 && (!"Q1".equals(driver.getSequencer().getCurrentItem().getName())
				|| driver.getDeliveryState() != DeliveryStates.ACTIVE); i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void theBreakAfterTheFirstPartReturnsToTheNextPart() throws Exception {
		DeliveryController driver = start(new File("examples/sample-exam.xml"));
		// the fifteen items of Part 2
		for (int i = 0; i < 14; i++) {
			driver.processEvent(new AdvanceEvent());
		}
		Item last = driver.getSequencer().getCurrentItem();
		// Previous from the part's last item stays in the part: no break
		driver.processEvent(new RetreatEvent());
		assertEquals(DeliveryStates.ACTIVE, driver.getDeliveryState());
		assertNotEquals(last.getName(), driver.getSequencer().getCurrentItem().getName());
		driver.processEvent(new AdvanceEvent());
		assertEquals(last.getName(), driver.getSequencer().getCurrentItem().getName());
		last = driver.getSequencer().getCurrentItem();
		// Next from it leaves the part: the break
		driver.processEvent(new AdvanceEvent());
		assertEquals(DeliveryStates.PAUSED, driver.getDeliveryState());
		// During the break the current item stays the part's last item.
		assertEquals(last, driver.getSequencer().getCurrentItem());

		awaitQ1(driver);
		assertEquals(DeliveryStates.ACTIVE, driver.getDeliveryState());
		assertEquals("Q1", driver.getSequencer().getCurrentItem().getName());
		assertFalse(driver.isFailed());
		// Ends the delivery so that its threads do not outlive the test.
		driver.finish(DeliveryResult.SUSPENDED);
	}

	@Test
	public void aReviewCountsItsTimeOnce() throws Exception {
		DeliveryController driver = start(new File("examples/sample-exam.xml"));
		// Q4, Q10, Q9, and back at Q10
		driver.processEvent(new AdvanceEvent());
		driver.processEvent(new AdvanceEvent());
		driver.processEvent(new RetreatEvent());
		TimingProvider part = driver.getSequencer().getTimingProvider();
		// The start time is read before the remaining time, so the measured time passed is never
		// shorter than what the part could lose.
		long started = System.currentTimeMillis();
		long remaining = part.getTimeRemaining();

		// Review all from Q10: four seconds on Q4, then Q10 and Q9; back at Q10, four seconds, then Q9. Neither the
		// step where the review began (Q10) nor the review's last step (Q9) counts those seconds again
		driver.review(new ReviewAll(""));
		Thread.sleep(4000);
		for (int i = 0; i < 3; i++) {
			driver.processEvent(new AdvanceEvent());
		}
		assertEquals("Q10", driver.getSequencer().getCurrentItem().getName());
		Thread.sleep(4000);
		driver.processEvent(new AdvanceEvent());
		assertEquals("Q9", driver.getSequencer().getCurrentItem().getName());
		// The last 1.5 seconds are spent on Q9 and count normally.
		Thread.sleep(1500);
		// the time taken off Part 2 is the time passed (a second of slack)
		long taken = remaining - part.getTimeRemaining();
		// About 9.5 seconds pass in total. Counting either four-second wait twice would exceed the
		// one second of slack.
		assertTrue(taken + " ms taken off", taken < System.currentTimeMillis() - started + 1000);
		assertFalse(driver.isFailed());
		driver.finish(DeliveryResult.SUSPENDED);
	}

	@Test
	public void aPartWhoseTimeRunsOutEnds() throws Exception {
		// Part 2 lasts two seconds
		File exam = folder.newFile("timed.xml");
		String content = new String(Files.readAllBytes(Paths.get("examples/sample-exam.xml")), StandardCharsets.UTF_8);
		// Only this exact DURATION text is replaced, 900000 ms with 2000. If the sample exam's
		// text differs, nothing changes and Part 2 will not expire within the wait.
		Files.write(exam.toPath(), content.replace("<attribute key=\"DURATION\" type=\"long\">900000</attribute>",
				"<attribute key=\"DURATION\" type=\"long\">2000</attribute>")
				.getBytes(StandardCharsets.UTF_8));
		DeliveryController driver = start(exam);

		// no command: the time runs out, the break follows and the delivery goes on with Q1
		awaitQ1(driver);
		assertEquals(DeliveryStates.ACTIVE, driver.getDeliveryState());
		assertEquals("Q1", driver.getSequencer().getCurrentItem().getName());
		List<TimingRecord> records = driver.getAssessment().getRootContext().getProvider(TimingProvider.class)
				.getTimingRecords();
		// The first timing record is Part 2's, and it ended by expiring rather than by a command.
		assertEquals("Part 2", records.get(0).getContext().getName());
		assertEquals(TimingRecord.Status.EXPIRED, records.get(0).getStatus());
		assertFalse(driver.isFailed());
		driver.finish(DeliveryResult.SUSPENDED);
	}
}
