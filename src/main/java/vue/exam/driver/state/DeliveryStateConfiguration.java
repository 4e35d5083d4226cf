package vue.exam.driver.state;

import com.vue.util.Validator;

import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.core.state.StateAction;
import vue.exam.core.state.StateMachineConfigurator;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.DeliveryResult;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.event.AdminStopBreakEvent;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.DefaultJumpEvent;
import vue.exam.driver.state.event.EndAssessmentEvent;
import vue.exam.driver.state.event.EndBreakEvent;
import vue.exam.driver.state.event.RetreatEvent;
import vue.exam.driver.state.event.ReviewSelectionEvent;
import vue.exam.driver.state.event.TimeTriggeredBreakEvent;
import vue.exam.driver.state.event.UnscheduledBreakEvent;
import vue.exam.driver.state.guard.GuardID;

/**
 * Programs the delivery state machine, which runs the delivery as a whole:
 * <ul>
 * <li>{@link DeliveryStates#INACTIVE} (initial): {@link #START} starts the delivery and leads to
 * {@link DeliveryStates#READY};</li>
 * <li>{@link DeliveryStates#READY}: the first advance presents the first item and leads to
 * {@link DeliveryStates#ACTIVE};</li>
 * <li>{@link DeliveryStates#ACTIVE}: navigation events (advance, retreat, jump, review selection) move the
 * sequencer, unless a break is due for them: then the break starts and the machine goes to
 * {@link DeliveryStates#PAUSED}; a break the candidate asks for or that time triggers pauses too;
 * losing the focus leads to {@link DeliveryStates#NO_FOCUS} until it is regained;</li>
 * <li>{@link DeliveryStates#PAUSED}: the end of the break processes the interrupted event and returns to
 * {@link DeliveryStates#ACTIVE};</li>
 * <li>from every state but {@link DeliveryStates#INACTIVE}, the end of the assessment finishes the
 * delivery ({@link DeliveryStates#FINISHED}) and the administrator's stop ends it.</li>
 * </ul>
 */
public class DeliveryStateConfiguration implements StateMachineConfigurator {

	/** The event that starts the delivery. */
	public static final String START = "start";
	/** The event of the delivery frame losing the focus. */
	public static final String FOCUS_LOST = "focusLost";
	/** The event of the delivery frame regaining the focus. */
	public static final String FOCUS_GAINED = "focusGained";

	/** The navigation events of the delivery. */
	static final String[] NAVIGATION_EVENTS = { AdvanceEvent.NAME, RetreatEvent.NAME, DefaultJumpEvent.NAME,
			ReviewSelectionEvent.NAME };

	protected final GuardFactory guardFactory;
	protected final ActionFactory actionFactory;

	public DeliveryStateConfiguration(GuardFactory guardFactory, ActionFactory actionFactory) {
		Validator.notNull("guardFactory", guardFactory);
		Validator.notNull("actionFactory", actionFactory);
		this.guardFactory = guardFactory;
		this.actionFactory = actionFactory;
	}

	@Override
	public void configure(ProgrammableStateMachine fsm) {
		Validator.notNull("fsm", fsm);
		for (DeliveryStates state : DeliveryStates.values()) {
			fsm.addState(state, StateAction.NONE, StateAction.NONE, StateAction.NONE);
		}
		fsm.setInitialState(DeliveryStates.INACTIVE);

		fsm.addTransition(DeliveryStates.INACTIVE, START, null,
				arr(actionFactory.createAction(ActionID.START_DELIVERY_ACTION)), DeliveryStates.READY);
		fsm.addTransition(DeliveryStates.READY, AdvanceEvent.NAME, null,
				arr(actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION)), DeliveryStates.ACTIVE);

		for (String event : getNavigationEvents()) {
			if (isBreakable()) {
				fsm.addTransition(DeliveryStates.ACTIVE, event,
						guardFactory.createGuard(GuardID.BREAK_IS_DUE_GUARD),
						arr(actionFactory.createAction(ActionID.START_BREAK_ACTION)), DeliveryStates.PAUSED);
			}
			fsm.addInternalTransition(DeliveryStates.ACTIVE, event, null,
					arr(actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION)));
		}

		if (isBreakable()) {
			fsm.addTransition(DeliveryStates.ACTIVE, UnscheduledBreakEvent.NAME, null, StateAction.NONE,
					DeliveryStates.PAUSED);
			fsm.addTransition(DeliveryStates.ACTIVE, TimeTriggeredBreakEvent.NAME, null, StateAction.NONE,
					DeliveryStates.PAUSED);
			fsm.addTransition(DeliveryStates.PAUSED, EndBreakEvent.NAME, null,
					arr(actionFactory.createAction(ActionID.END_BREAK_ACTION)), DeliveryStates.ACTIVE);
		}

		if (isAttended()) {
			fsm.addTransition(DeliveryStates.ACTIVE, FOCUS_LOST, null, StateAction.NONE, DeliveryStates.NO_FOCUS);
			fsm.addTransition(DeliveryStates.NO_FOCUS, FOCUS_GAINED, null, StateAction.NONE, DeliveryStates.ACTIVE);
		}

		for (DeliveryStates state : new DeliveryStates[] { DeliveryStates.READY, DeliveryStates.ACTIVE,
				DeliveryStates.PAUSED, DeliveryStates.NO_FOCUS }) {
			fsm.addTransition(state, EndAssessmentEvent.NAME, null,
					arr(actionFactory.createAction(ActionID.FINISH_DELIVERY_ACTION, DeliveryResult.COMPLETED)),
					DeliveryStates.FINISHED);
			fsm.addTransition(state, AdminStopBreakEvent.NAME, null,
					arr(actionFactory.createAction(ActionID.FINISH_DELIVERY_ACTION, DeliveryResult.ADMIN_STOPPED)),
					DeliveryStates.FINISHED);
		}
	}

	/**
	 * Returns the navigation events the delivery processes while active.
	 *
	 * @return the event names
	 */
	protected String[] getNavigationEvents() {
		return NAVIGATION_EVENTS.clone();
	}

	/**
	 * Tells whether the delivery takes breaks.
	 *
	 * @return true
	 */
	protected boolean isBreakable() {
		return true;
	}

	/**
	 * Tells whether a candidate sits the delivery (its frame can lose the focus).
	 *
	 * @return true
	 */
	protected boolean isAttended() {
		return true;
	}

	protected static StateAction[] arr(StateAction... actions) {
		return actions;
	}
}
