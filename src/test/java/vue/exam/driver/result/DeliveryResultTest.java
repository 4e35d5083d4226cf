package vue.exam.driver.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.vue.exam.xfile.ExamResultFile;
import com.vue.xfile.ExchangeFileRecord;
import com.vue.xfile.ExchangeFileSection;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.DeliveryController;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.ServiceProviderFilter;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.init.StandaloneDeliveryInitializer;
import vue.exam.driver.state.DeliveryStates;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.ToggleButtonComponent;

/**
 * The sample exam delivered by the system as {@link StandaloneDeliveryInitializer#main} builds it: two items
 * answered, the exam ended, and the result file read back by {@link ExamResultFileLoader}, with the items' scores.
 */
public class DeliveryResultTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static void click(final Component button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				((AbstractButton) button).doClick();
			}
		});
	}

	@Test
	public void endingTheExamWritesTheResponsesAndTheirScoring() throws Exception {
		File result = new File(folder.getRoot(), "sample.result");
		DeliveryController driver = DriverStart.start(new StandaloneDeliveryInitializer(new String[] {
				"-state=" + new File(folder.getRoot(), "sample.state"), "-result=" + result, "examples/sample-exam.xml" }), 1);
		// the sixteen items come in a random order: Q1 is answered A and marked for review, Q2 A and C (their correct
		// answers); Q14 is only marked for review
		for (int i = 0; i < 16; i++) {
			Item item = driver.getSequencer().getCurrentItem();
			List<Component> boxes = new ArrayList<Component>();
			for (ContentComponent component : item.getComponent().getContentComponents()) {
				if (component instanceof ToggleButtonComponent) {
					boxes.add(component.getComponent());
				}
			}
			if (item.getName().equals("Q1")) {
				click(boxes.get(0));
				click(boxes.get(3));
			} else if (item.getName().equals("Q14")) {
				click(boxes.get(3));
			} else if (item.getName().equals("Q2")) {
				click(boxes.get(0));
				click(boxes.get(2));
			}
			if (i < 15) {
				driver.processEvent(new AdvanceEvent());
				// after the first part, the advance is taken when the break screen closes
				for (int wait = 0; wait < 100 && (driver.getSequencer().getCurrentItem() == item
						|| driver.getDeliveryState() != DeliveryStates.ACTIVE); wait++) {
					Thread.sleep(100);
				}
			}
		}
		// a sub-variable that no evaluation defines is not there
		for (EvaluationProvider scores : driver.getSequencer().getCurrentContext().getProviders(EvaluationProvider.class,
				ServiceProviderFilter.ACCEPT_ALL)) {
			assertFalse(scores.hasVariable("total.none"));
		}
		driver.endAssessment();

		assertFalse(driver.isFailed());
		ExamResultFile file = new ExamResultFileLoader().load(result);
		ExchangeFileRecord q1 = file.getSection(ExamResultFile.RESPONSES_SECTION).getRecord("Q1 response");
		assertEquals("A", q1.getField("Response"));
		assertEquals("A", q1.getField("Answer"));
		assertEquals("single", q1.getField("ResultType"));
		assertEquals("1", q1.getField("Correct"));
		// the item's correct condition holds for its response
		assertEquals("1", q1.getField("CorrectConditionsMet"));
		assertEquals("0", file.getSection(ExamResultFile.RESPONSES_SECTION).getRecord("Q5 response").getField("CorrectConditionsMet"));
		assertEquals("1", file.getSection(ExamResultFile.RESPONSES_SECTION).getRecord("Q2 response").getField("Correct"));
		assertEquals("correct", file.getSection("Items").getRecord("Q1").getField("Result"));
		assertEquals("correct", file.getSection("Items").getRecord("Q2").getField("Result"));
		assertEquals("unanswered", file.getSection("Items").getRecord("Q5").getField("Result"));
		// the review mark marks the item and is no answer
		assertEquals("1", file.getSection("Items").getRecord("Q14").getField("Marked"));
		assertEquals("unanswered", file.getSection("Items").getRecord("Q14").getField("Result"));
		// the rules' SCORE of each scored item, evaluated when the delivery is complete (Q1's, marked, too)
		assertEquals("1", file.getSection("Items").getRecord("Q1").getField("Score"));
		assertEquals("1", file.getSection("Items").getRecord("Q2").getField("Score"));
		assertEquals("0", file.getSection("Items").getRecord("Q5").getField("Score"));
		// the evaluation engines: Part 2's score and ability; the exam's score, outcome and scaled score (Q1's section's row)
		ExchangeFileSection evaluation = file.getSection("Evaluation");
		ExchangeFileRecord part2 = evaluation.getRecord(file.getSection("Items").getRecord("Q2").getField("Section"));
		ExchangeFileRecord exam = evaluation.getRecord(file.getSection("Items").getRecord("Q1").getField("Section"));
		assertEquals("1.0", part2.getField("total"));
		assertEquals("2.0", exam.getField("total"));
		assertEquals("FAIL", exam.getField("outcome"));
		assertEquals("275.0", exam.getField("scaled"));
		// Part 2's expected a posteriori ability, Q2 right and its thirteen other scored items wrong (3PL, computed independently)
		assertEquals("-1.2808", part2.getField("estimate"));
	}
}
