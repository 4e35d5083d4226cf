package vue.exam.driver.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.persistence.TransactionLog2;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.init.StandaloneDeliveryInitializer;
import vue.exam.driver.state.DeliveryStates;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.DefaultJumpEvent;
import vue.exam.driver.ui.inputs.BooleanInput;

/**
 * The review screen's Review incomplete, on the driver as {@link StandaloneDeliveryInitializer#main} builds it: the
 * unanswered items of the part in turn, then back at the item where the review began; a restart in the middle
 * resumes the sequence. Review all goes through the items that the review screen lists, not those of a part below.
 * A click on an item's Mark for review text marks it, as its box does.
 */
public class ReviewSequenceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String item(DeliveryController driver) {
		return driver.getSequencer().getCurrentItem().getName();
	}

	@Test
	public void reviewIncompleteVisitsTheUnansweredItemsAndResumesAfterARestart() throws Exception {
		File state = new File(folder.getRoot(), "sample.state");
		// the seed 8: Q1 (Part 1), then Part 2's Q2, Q11, Q12
		new TransactionLog2(state).append(new LoadExam(8), System.currentTimeMillis());
		DeliveryController first = DriverStart.onState(state);
		first.processEvent(new AdvanceEvent());
		assertEquals("Q2", item(first));
		first.getTransactionalSystem().execute(new UpdateResponse(0, 1, new BooleanInput(true)));
		first.processEvent(new AdvanceEvent());
		first.processEvent(new AdvanceEvent());
		assertEquals("Q12", item(first));
		int q2 = first.getSequencer().getJournal().indexOfEntry(first.getSequencer().getJournal().findItem("Q2"));
		first.processEvent(new DefaultJumpEvent(q2));
		assertEquals("Q2", item(first));

		// Q2 is answered: the review visits Q11, then Q12; the driver dies on Q11
		first.review(new ReviewIncomplete());
		assertEquals("Q11", item(first));
		first.finish(DeliveryResult.SUSPENDED);

		DeliveryController second = DriverStart.onState(state);
		assertEquals("Q11", item(second));
		second.processEvent(new AdvanceEvent());
		assertEquals("Q12", item(second));
		second.processEvent(new AdvanceEvent());
		assertEquals("Q2", item(second));
		assertFalse(second.getSequencer().hasNested());
		assertTrue(second.getSequencer().getCurrentItem().hasAnyResponse());
		assertFalse(second.isFailed());
	}

	@Test
	public void reviewIncompleteVisitsAMarkedItemWithNoAnswer() throws Exception {
		File state = new File(folder.getRoot(), "sample.state");
		// the seed 2: Part 2's Q15, Q16, Q14 first; Q14 is marked for review (its Mark for review box) and not answered
		new TransactionLog2(state).append(new LoadExam(2), System.currentTimeMillis());
		DeliveryController driver = DriverStart.onState(state);
		driver.processEvent(new AdvanceEvent());
		driver.processEvent(new AdvanceEvent());
		assertEquals("Q14", item(driver));
		driver.getTransactionalSystem().execute(new UpdateResponse(1, 8, new BooleanInput(true)));
		assertTrue(driver.getSequencer().getJournal().findItem("Q14").isMarkedForReview());
		driver.processEvent(new DefaultJumpEvent(driver.getSequencer().getJournal().indexOfEntry(
				driver.getSequencer().getJournal().findItem("Q15"))));

		// the mark is no answer: from Q15 the review visits Q16, then Q14
		driver.review(new ReviewIncomplete());
		assertEquals("Q15", item(driver));
		driver.processEvent(new AdvanceEvent());
		driver.processEvent(new AdvanceEvent());
		assertEquals("Q14", item(driver));
	}

	@Test
	public void aClickOnTheMarkForReviewTextMarksTheItem() throws Exception {
		DeliveryController driver = DriverStart.start("-state=" + new File(folder.getRoot(), "sample.state"),
				"-result=" + new File(folder.getRoot(), "sample.result"), "-seed=3", "examples/sample-exam.xml");
		// the seed 3 begins with Q1, whose text Mark for review (its page component 8) toggles its box
		assertEquals("Q1", item(driver));
		final Component text = driver.getSequencer().getCurrentItem().getComponent().getContentComponents()[8].getComponent();
		SwingUtilities.invokeAndWait(() -> text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));

		assertTrue(driver.getSequencer().getJournal().findItem("Q1").isMarkedForReview());
	}

	@Test
	public void reviewAllOnQ1AfterPart2GoesThroughQ1Only() throws Exception {
		File state = new File(folder.getRoot(), "sample.state");
		// the seed 1: Part 2's fifteen items, the break after them (1 ms), then Q1 of the exam's own sequence
		new TransactionLog2(state).append(new LoadExam(1), System.currentTimeMillis());
		DeliveryController driver = DriverStart.start(new StandaloneDeliveryInitializer(new String[] { "-state=" + state,
				"-result=" + new File(folder.getRoot(), "sample.result"), "examples/sample-exam.xml" }), 1);
		for (int i = 0; i < 15; i++) {
			driver.processEvent(new AdvanceEvent());
		}
		for (int i = 0; i < 150 && (!"Q1".equals(item(driver)) || driver.getDeliveryState() != DeliveryStates.ACTIVE); i++) {
			Thread.sleep(100);
		}
		assertEquals("Q1", item(driver));

		// the review screen of Q1 lists Q1 alone: Review all shows it, and Next on it ends the review
		driver.review(new ReviewAll(""));
		assertEquals("Q1", item(driver));
		driver.processEvent(new AdvanceEvent());
		assertEquals("Q1", item(driver));
		assertFalse(driver.getSequencer().hasNested());
		assertFalse(driver.isFailed());
		driver.finish(DeliveryResult.SUSPENDED);
	}
}
