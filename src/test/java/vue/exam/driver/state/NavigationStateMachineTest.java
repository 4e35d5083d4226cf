/*
 * Runs the navigation and delivery state machines, configured by ExamStateMachineConfigurator and
 * DeliveryStateConfiguration, against a bare DeliveryController, with the information-dialog
 * action replaced by a handler that records event names. setUp binds both factories to the driver,
 * configures and attaches both machines, then starts delivery and moves it to READY while
 * navigation rests in IDLE. The tests show that navigation's advance depends on the delivery state
 * and on the machine being active.
 */
package vue.exam.driver.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import vue.exam.core.state.Event;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.action.DriverActionFactory;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.guard.DriverGuardFactory;

/**
 * The navigation state machine as {@link ExamStateMachineConfigurator} programs it, run by the driver.
 */
public class NavigationStateMachineTest {

	private final DeliveryController driver = new DeliveryController();
	private final ProgrammableStateMachineImpl navigation = new ProgrammableStateMachineImpl("navigation");
	private final ProgrammableStateMachineImpl delivery = new ProgrammableStateMachineImpl("delivery");
	/**
	 * Names of the events whose information-dialog action fired, one entry per firing.
	 */
	private final List<String> dialogs = new ArrayList<String>();

	@Before
	public void setUp() {
		DriverGuardFactory guards = new DriverGuardFactory();
		DriverActionFactory actions = new DriverActionFactory();
		// Both factories get the driver before the configurators build their guards and actions
		// from them.
		guards.setDriver(driver);
		actions.setDriver(driver);
		actions.registerHandler(ActionID.DISPLAY_INFORMATION_DIALOG_ACTION, event -> dialogs.add(event.getName()));
		new ExamStateMachineConfigurator(guards, actions).configure(navigation);
		new DeliveryStateConfiguration(guards, actions).configure(delivery);
		driver.setNavigationStateMachine(navigation);
		driver.setDeliveryStateMachine(delivery);
		driver.setRunning(true);
		delivery.start();
		assertTrue(delivery.processEvent(new Event(DeliveryStateConfiguration.START)));
		assertEquals(DeliveryStates.READY, delivery.getCurrentState());
		assertEquals(DriverState.IDLE, navigation.getCurrentState());
	}

	@Test
	public void advanceRefusedUntilTheDeliveryIsActive() {
		// the guard asks whether the driver can process the advance: not before the delivery is active
		assertFalse(navigation.processEvent(new AdvanceEvent()));
		assertEquals(DriverState.IDLE, navigation.getCurrentState());

		// The same AdvanceEvent class drives both machines: on delivery it goes from READY to
		// ACTIVE.
		assertTrue(delivery.processEvent(new AdvanceEvent()));
		assertEquals(DeliveryStates.ACTIVE, delivery.getCurrentState());
		assertTrue(navigation.processEvent(new AdvanceEvent()));
		assertEquals(DriverState.RESPONSE_VALIDATION, navigation.getCurrentState());
		assertTrue("the advance marks the system busy", driver.isSystemBusy());

		// the validation returns to idle with an information dialog
		assertTrue(navigation.processEvent(new Event("cancel")));
		assertEquals(DriverState.IDLE, navigation.getCurrentState());
		assertEquals(1, dialogs.size());
		assertFalse(driver.isSystemBusy());
	}

	@Test
	public void unknownEventsAndInactiveMachinesTakeNoTransition() {
		delivery.processEvent(new AdvanceEvent());
		// An event with no matching transition returns false and leaves the state as it was.
		assertFalse(navigation.processEvent(new Event("noSuchCommand")));
		// Once inactive, the machine refuses even an advance that the now active delivery would
		// allow.
		navigation.setActive(false);
		assertFalse(navigation.processEvent(new AdvanceEvent()));
		assertEquals(DriverState.IDLE, navigation.getCurrentState());
	}
}
