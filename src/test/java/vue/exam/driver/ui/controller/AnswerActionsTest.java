package vue.exam.driver.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.core.content.ExamStoreException;
import vue.exam.core.state.Event;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.init.DriverStart;
import vue.exam.driver.init.StandaloneDeliveryInitializer;
import vue.exam.driver.state.DeliveryStates;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.LockResponseEvent;

/**
 * The navigation state machine of the system built as main builds it shows the correct response only on an item
 * whose settings make it available on demand (the sample's Q1), and locks a response of the current item.
 */
public class AnswerActionsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The initializer, giving the navigation state machine of its system. */
	private static final class Initializer extends StandaloneDeliveryInitializer {

		/**
		 * The subclass exists only to reach the protected context of the initializer.
		 */
		Initializer(String[] args) throws ExamStoreException {
			super(args);
		}

		StateMachine navigation() {
			// The bean name has to match the one in the system's configuration, or the cast fails
			// on null.
			return (StateMachine) context.getBean("navigationStateMachine");
		}
	}

	@Test
	public void theCorrectResponseIsShownOnlyWhereTheItemMakesItAvailable() throws Exception {
		Initializer initializer = new Initializer(new String[] { "-state=" + new File(folder.getRoot(), "s.state"),
				"-result=" + new File(folder.getRoot(), "s.result"), "examples/sample-exam.xml" });
		DeliveryController driver = DriverStart.start(initializer, 1);
		StateMachine navigation = initializer.navigation();
		boolean q1 = false;
		// Sixteen items are visited, with an advance only between them (i < 15), so the last item
		// is never left.
		for (int i = 0; i < 16; i++) {
			Item item = driver.getSequencer().getCurrentItem();
			// The responses are recorded before the event, so every item except Q1 can be shown to
			// be untouched by it.
			String before = item.getResponseValues().toString();
			navigation.processEvent(new Event("correctAnswer"));
			if (item.getName().equals("Q1")) {
				q1 = true;
				ResponseModel response = model(item, "Q1 response");
				assertTrue(response.isCorrect());
				// Showing the correct response sets it but leaves it unlocked; only the lock event
				// locks it.
				assertFalse(response.isLocked());
				navigation.processEvent(new LockResponseEvent("Q1 response"));
				assertTrue(response.isLocked());
			} else {
				assertEquals(item.getName(), before, item.getResponseValues().toString());
			}
			if (i < 15) {
				driver.processEvent(new AdvanceEvent());
				// after the first section, the advance is taken when the break screen closes
				for (int wait = 0; wait < 100 && (driver.getSequencer().getCurrentItem() == item
						|| driver.getDeliveryState() != DeliveryStates.ACTIVE); wait++) {
					// There are at most 100 pauses of 100 ms, 10 seconds in all. On timeout the
					// loop ends silently, and the next pass checks whatever item is current.
					Thread.sleep(100);
				}
			}
		}
		// This guards against the loop never reaching Q1, which would otherwise pass unnoticed.
		assertTrue(q1);
		driver.endAssessment();
		// A failure raised on the driver's own threads shows only here.
		assertFalse(driver.isFailed());
	}

	private static ResponseModel model(Item item, String id) {
		for (ResponseModel model : item.getResponseModels()) {
			if (model.getId().equals(id)) {
				return model;
			}
		}
		// This throws rather than returning null, so a missing id fails with its name.
		throw new AssertionError("no response " + id);
	}
}
