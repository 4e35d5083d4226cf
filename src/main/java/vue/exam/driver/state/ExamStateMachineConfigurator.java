package vue.exam.driver.state;

import com.vue.util.Validator;

import vue.exam.core.content.AvailabilityOption;
import vue.exam.core.content.ModeOption;
import vue.exam.core.state.Event;
import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.core.state.StateMachineConfigurator;
import vue.exam.core.state.StateAction;
import vue.exam.core.state.TransitionHandle;
import vue.exam.driver.control.sequencing.SequencerAction;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.action.CanProcessAction;
import vue.exam.driver.state.event.AdvanceEvent;
import vue.exam.driver.state.event.DefaultJumpEvent;
import vue.exam.driver.state.event.RetreatEvent;
import vue.exam.driver.state.event.ReviewSelectionEvent;
import vue.exam.driver.state.guard.GuardID;

/**
 * {@link ExamStateMachineConfigurator} populates the state machine with the states and
 * transitions used by the examination driver, as a {@link StateMachineConfigurator}.
 */
public final class ExamStateMachineConfigurator implements StateMachineConfigurator {

	private final ActionFactory actionFactory;
	private final GuardFactory guardFactory;
	
	public ExamStateMachineConfigurator(final GuardFactory guardFactory, final ActionFactory actionFactory) {
		// do some sanity checking
		Validator.notNull(strings[1], guardFactory);
		Validator.notNull(strings[0], actionFactory);
		// save the pieces the we'll need
		this.guardFactory = guardFactory;
		this.actionFactory = actionFactory;
	}
	
	@Override 
	public void configure(final ProgrammableStateMachine fsm) {
		final int flag = DeliveryStates.debugFlag;
		// param validation
		Validator.notNull(strings[10], fsm);
		
		///////////////////////////////////////////////////////////////////
		// DRIVER IDLE STATE
		// 	Timing is enabled on entry; a step that ends in it (a move shows the new item) clears the busy flag.
		//
		fsm.addState(DriverState.IDLE, arr(actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, false)), arr(
				actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true)), 
				// Exit actions mark the system busy and save the content responses
				// before the next step is processed.
				arr(
				actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, true),
				actionFactory.createAction(ActionID.SAVE_RESPONSES_CONTROLLER_ACTION)));
		fsm.setActive(true);
		
		///////////////////////////////////////////////////////////////////
		// ITEM EXIT CONFIRMATION STATE
		// 	Confirms leaving the current item; timing is enabled on exit.
		// 
		fsm.addState(DriverState.ITEM_EXIT_CONFIRMATION, 
				arr(actionFactory.createAction(ActionID.ITEM_EXIT_CONFIRMATION_ACTION)), 
				arr(actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true)), 
				StateAction.NONE);
		
		///////////////////////////////////////////////////////////////////
		// SECTION EXIT CONFIRMATION STATE
		// 	Confirms leaving the current section; timing is enabled on exit.
		//
		fsm.addState(DriverState.SECTION_EXIT_CONFIRMATION, 
				arr(actionFactory.createAction(ActionID.SECTION_EXIT_CONFIRMATION_ACTION)), 
				arr(actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true)), 
				StateAction.NONE);
		
		///////////////////////////////////////////////////////////////////
		// RESPONSE VALIDATION STATE
		// 	Validates the response before the item is left.
		//
		fsm.addState(DriverState.RESPONSE_VALIDATION, 
				arr(actionFactory.createAction(ActionID.RESPONSE_VALIDATION_ACTION)), 
				arr(actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, true)), 
				StateAction.NONE);
		
		///////////////////////////////////////////////////////////////////
		// CAN PROCESS COMMANDS ENTRY/EXIT ACTIONS
		// 	a "can process" entry action and a matching exit action bound to it
		//  are registered with the state machine
		final CanProcessAction enableCommand = (CanProcessAction)actionFactory.createAction(ActionID.CAN_PROCESS_ENTRY_ACTION);
		fsm.setGlobalActions(enableCommand, actionFactory.createAction(ActionID.CAN_PROCESS_EXIT_ACTION, enableCommand));
		// add the initial entry action on initial state
		fsm.setInitialActions(arr(actionFactory.createAction(ActionID.CAN_PROCESS_ENTRY_ACTION)));
		
		///////////////////////////////////////////////////////////////////
		// EXTERNAL TRANSITIONS
		//
		final String advance = strings[5];
		TransitionHandle t1;
		t1 = fsm.addTransition(
				DriverState.IDLE, // from state
				advance, 			// on transition
				// all valid conditions under which a request to move forward within the
				// delivery can be processed by the driver.
				guardFactory.createGuard(GuardID.OR_GUARD, 
						guardFactory.createGuard(GuardID.NEXT_ACTION_GUARD, SequencerAction.UNDETERMINED),
						guardFactory.createGuard(GuardID.AND_GUARD,
								// next action is not a score action
								guardFactory.createGuard(GuardID.OR_GUARD,
									guardFactory.createGuard(GuardID.NOT_GUARD,
											guardFactory.createGuard(GuardID.NEXT_ACTION_GUARD, SequencerAction.SCORE)
									),
									// OR next action is a score action and a next assessment is expected
									guardFactory.createGuard(GuardID.AND_GUARD,
											guardFactory.createGuard(GuardID.NEXT_ACTION_GUARD, SequencerAction.SCORE),
											guardFactory.createGuard(GuardID.EXPECT_NEXT_ASSESSMENT_GUARD)
									)
								),
								// AND can process this command
								guardFactory.createGuard(GuardID.CAN_DRIVER_PROCESS_GUARD, new AdvanceEvent())
						)
				), // condition for advance
				arr(actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(true))), // transition actions
				DriverState.RESPONSE_VALIDATION // destination state
				);
		
		final TransitionHandle t2;
		final String retreat = strings[3];
		t2 = fsm.addTransition(
				DriverState.IDLE, 
				retreat, 
				guardFactory.createGuard(GuardID.AND_GUARD, 
						// not at the start of sequence
						guardFactory.createGuard(GuardID.NOT_GUARD, 
							guardFactory.createGuard(GuardID.PREVIOUS_ACTION_GUARD, SequencerAction.BEGIN_SEQUENCE)
						),
						// AND the previous action does not begin a review
						guardFactory.createGuard(GuardID.NOT_GUARD,
								guardFactory.createGuard(GuardID.PREVIOUS_ACTION_GUARD, 
										SequencerAction.BEGIN_UNTIMED_REVIEW, 
										SequencerAction.BEGIN_TIMED_REVIEW)
						), 
						guardFactory.createGuard(GuardID.PREVIOUS_NAVIGATION_AVAILABLE_GUARD),
						guardFactory.createGuard(GuardID.PREVIOUS_SECTION_NAVIGATION_AVAILABLE_GUARD),
						guardFactory.createGuard(GuardID.PREVIOUS_SECTION_TIMED_OUT_GUARD),
						guardFactory.createGuard(GuardID.CAN_DRIVER_PROCESS_GUARD, new RetreatEvent())
				),
				StateAction.NONE, 
				DriverState.RESPONSE_VALIDATION
				);
		
		final String jump = strings[9];
		final TransitionHandle t3;
		t3 = fsm.addTransition(
				DriverState.IDLE, 
				jump, 
				guardFactory.createGuard(GuardID.CAN_DRIVER_PROCESS_GUARD, new DefaultJumpEvent()),
				arr(actionFactory.createAction(ActionID.HIDE_NAVIGATOR_DIALOG_ACTION)), 
				DriverState.RESPONSE_VALIDATION
				);
		
		final String[] selfTransitionEvents = new String[]{
				strings[20],
				strings[5],
				strings[3],
				strings[6],
				strings[18]
		};
		fsm.addInternalTransition(
				DriverState.IDLE, 
				selfTransitionEvents,
				guardFactory.createGuard(GuardID.SYSTEM_STATE_GUARD, DeliveryStates.INACTIVE),
				// in this system state these events only clear the busy flag
				arr(actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false)))
				);
		
		///////////////////////////////////////////////////////////////////
		// REVIEW SELECTION
		// 	Validated like the other navigation events unless the system
		//  is in the inactive state
		//
		fsm.addTransition(
				DriverState.IDLE, 
				strings[6], 
				guardFactory.createGuard(GuardID.NOT_GUARD, 
						guardFactory.createGuard(GuardID.SYSTEM_STATE_GUARD, DeliveryStates.INACTIVE)
				),
				StateAction.NONE, 
				DriverState.RESPONSE_VALIDATION
				);
		
		///////////////////////////////////////////////////////////////////
		// HELP
		// 	If help is available, timing is paused while the help dialog is shown.
		//
		fsm.addTransition(
				DriverState.IDLE, 
				strings[20], 
				// while in the idle state, only if some help is available
				guardFactory.createGuard(GuardID.HELP_IS_AVAILABLE_GUARD),
				arr(
				actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, Boolean.valueOf(false)),
				actionFactory.createAction(ActionID.DISPLAY_HELP_DIALOG_ACTION),
				actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, Boolean.valueOf(true)),
				actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))), 
				DriverState.IDLE
				);
		
		///////////////////////////////////////////////////////////////////
		// EXHIBIT
		// 	Timing is paused while the exhibit dialog is shown.
		//
		fsm.addTransition(
				DriverState.IDLE, 
				strings[4], 
				// no guard
				null,
				arr(
				actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, Boolean.valueOf(false)),
				actionFactory.createAction(ActionID.DISPLAY_EXHIBIT_DIALOG_ACTION),
				actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, Boolean.valueOf(true)),
				actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))), 
				DriverState.IDLE
				);
		
		///////////////////////////////////////////////////////////////////
		// LOCK RESPONSE
		// 	Timing is paused while the response is locked.
		//
		fsm.addTransition(
				DriverState.IDLE, 
				strings[21], 
				// no guard
				null,
				arr(
				actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, Boolean.valueOf(false)),
				actionFactory.createAction(ActionID.LOCK_RESPONSE_ACTION),
				actionFactory.createAction(ActionID.ENABLE_TIMING_ACTION, Boolean.valueOf(true)),
				actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))), 
				DriverState.IDLE
				);
		
		///////////////////////////////////////////////////////////////////
		// NAVIGATOR
		// 	Present navigator UI component for user and record it to the delivery log.
		//
		fsm.addTransition(
				DriverState.IDLE, 
				strings[18], 
				guardFactory.createGuard(GuardID.AND_GUARD, 
						// is the navigator panel available?
						guardFactory.createGuard(GuardID.NAVIGATOR_PANEL_IS_AVAILABLE_GUARD),
						// AND can the driver process a jump
						guardFactory.createGuard(GuardID.CAN_DRIVER_PROCESS_GUARD, new DefaultJumpEvent())
				),
				arr(
				actionFactory.createAction(ActionID.DISPLAY_NAVIGATOR_DIALOG_ACTION),
				actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false)),
				actionFactory.createAction(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)),
				DriverState.IDLE
				);
		
		///////////////////////////////////////////////////////////////////
		// WINDOW MANAGER
		//
		fsm.addTransition(
				DriverState.IDLE, 
				strings[16], 
				guardFactory.createGuard(GuardID.IS_WINDOW_MANAGER_AVAILABLE_GUARD), 
				arr(
						actionFactory.createAction(ActionID.DISPLAY_WINDOW_MANAGER_ACTION),
						actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))),
				DriverState.IDLE
				);
		
		///////////////////////////////////////////////////////////////////
		// SOLUTION DIALOG
		//
		fsm.addTransition(
				DriverState.IDLE, 
				strings[13], 
				guardFactory.createGuard(GuardID.AND_GUARD,
						// is a solution available for this item
						guardFactory.createGuard(GuardID.SOLUTION_IS_AVAILABLE_GUARD),
						guardFactory.createGuard(GuardID.SOLUTION_AVAILABILITY_SETTING_GUARD, strings[12])
				), 
				arr(actionFactory.createAction(ActionID.DISPLAY_SOLUTION_DIALOG_ACTION),
					actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))),
				DriverState.IDLE
				);
		
		fsm.addTransition(
				DriverState.IDLE, 
				strings[13], 
				guardFactory.createGuard(GuardID.AND_GUARD,
						// is a solution available for this item
						guardFactory.createGuard(GuardID.SOLUTION_IS_AVAILABLE_GUARD),
						guardFactory.createGuard(GuardID.SOLUTION_AVAILABILITY_SETTING_GUARD, strings[19]),
						// with final answer
						guardFactory.createGuard(GuardID.ANSWER_IS_FINAL_GUARD)
				), 
				arr(actionFactory.createAction(ActionID.DISPLAY_SOLUTION_DIALOG_ACTION),
						actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))),
				DriverState.IDLE
				);
		
		///////////////////////////////////////////////////////////////////
		// CORRECT ANSWER
		//
		fsm.addTransition(
				DriverState.IDLE, 
				strings[8], 
				guardFactory.createGuard(GuardID.AND_GUARD,
						// response processing is available
						guardFactory.createGuard(GuardID.RESPONSE_PROCESSING_AVAILABLE_GUARD),
						// setting makes it always available
						guardFactory.createGuard(GuardID.CORRECT_RESPONSE_AVAILABILITY_SETTING_GUARD, AvailabilityOption.ALWAYS),
						// AND is allowed only when clicked
						guardFactory.createGuard(GuardID.CORRECT_RESPONSE_MODE_SETTING_GUARD, ModeOption.ON_DEMAND)
				), 
				arr(actionFactory.createAction(ActionID.SHOW_CORRECT_RESPONSE_ACTION),
						actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))),
				DriverState.IDLE
				);
		
		fsm.addTransition(
				DriverState.IDLE, 
				strings[8], 
				guardFactory.createGuard(GuardID.AND_GUARD,
						// response processing is available
						guardFactory.createGuard(GuardID.RESPONSE_PROCESSING_AVAILABLE_GUARD),
						// setting makes it available only on final answer
						guardFactory.createGuard(GuardID.CORRECT_RESPONSE_AVAILABILITY_SETTING_GUARD, AvailabilityOption.ANSWER_FINAL),
						// AND is allowed only when clicked
						guardFactory.createGuard(GuardID.CORRECT_RESPONSE_MODE_SETTING_GUARD, ModeOption.ON_DEMAND),
						// AND this is the final answer
						guardFactory.createGuard(GuardID.ANSWER_IS_FINAL_GUARD)
				), 
				arr(actionFactory.createAction(ActionID.SHOW_CORRECT_RESPONSE_ACTION),
						actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))),
				DriverState.IDLE
				);
		
		///////////////////////////////////////////////////////////////////
		// IS CORRECT
		//
		fsm.addTransition(
				DriverState.IDLE, 
				strings[11], 
				guardFactory.createGuard(GuardID.AND_GUARD,
						// response processing is available
						guardFactory.createGuard(GuardID.RESPONSE_PROCESSING_AVAILABLE_GUARD),
						// setting makes it always available
						guardFactory.createGuard(GuardID.IS_CORRECT_AVAILABILITY_SETTING_GUARD, AvailabilityOption.ALWAYS)
				), 
				arr(actionFactory.createAction(ActionID.EVALUATE_AND_SHOW_IS_CORRECT_MESSAGE_ACTION),
						actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))),
				DriverState.IDLE
				);

		fsm.addTransition(
				DriverState.IDLE, 
				strings[11], 
				guardFactory.createGuard(GuardID.AND_GUARD,
						// response processing is available
						guardFactory.createGuard(GuardID.RESPONSE_PROCESSING_AVAILABLE_GUARD),
						// setting makes it available only on final answer
						guardFactory.createGuard(GuardID.IS_CORRECT_AVAILABILITY_SETTING_GUARD, AvailabilityOption.ANSWER_FINAL),
						// AND this is the final answer
						guardFactory.createGuard(GuardID.ANSWER_IS_FINAL_GUARD)
				), 
				arr(actionFactory.createAction(ActionID.EVALUATE_AND_SHOW_IS_CORRECT_MESSAGE_ACTION),
						actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))),
				DriverState.IDLE
				);
		
		///////////////////////////////////////////////////////////////////
		// COMMENTS
		//
		fsm.addTransition(
				DriverState.IDLE, 
				strings[2], 
				guardFactory.createGuard(GuardID.IS_COMMENT_AVAILABLE_GUARD), 
				arr(
						actionFactory.createAction(ActionID.DISPLAY_COMMENT_DIALOG_ACTION),
						actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))),
				DriverState.IDLE
				);
		
		///////////////////////////////////////////////////////////////////
		// SCRATCH PAD
		// 	Open up the scratch pad
		//
		fsm.addTransition(
				DriverState.IDLE, 
				strings[17], 
				guardFactory.createGuard(GuardID.IS_SCRATCH_PAD_AVAILABLE_GUARD), 
				arr(
						actionFactory.createAction(ActionID.DISPLAY_SCRATCH_PAD_DIALOG_ACTION),
						actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))),
				DriverState.IDLE
				);
		
		///////////////////////////////////////////////////////////////////
		// SYMBOL PAD
		// 	Open up a symbol picker interface for user selection
		//
		fsm.addTransition(
				DriverState.IDLE, 
				strings[15], 
				guardFactory.createGuard(GuardID.IS_SYMBOL_PICKER_AVAILABLE_GUARD), 
				arr(
						actionFactory.createAction(ActionID.DISPLAY_SYMBOL_PICKER_DIALOG_ACTION),
						actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))),
				DriverState.IDLE
				);
		
		///////////////////////////////////////////////////////////////////
		// COMMANDS
		// 	Commands are processed as an internal transition while the system
		// 	is marked as executing.
		//
		fsm.addInternalTransition(
				DriverState.IDLE, 
				strings[7], 
				null,
				arr(
				actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(true)),
				actionFactory.createAction(ActionID.PROCESS_COMMAND_ACTION, Boolean.valueOf(false)),
				actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(false)),
				actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))
				)); 

		
		///////////////////////////////////////////////////////////////////
		// RESPONSE VALIDATION
		// 	show an information dialog and return to idle
		//
		fsm.addTransition(
				DriverState.RESPONSE_VALIDATION, 
				strings[14], 
				null,
				arr(
				actionFactory.createAction(ActionID.DISPLAY_INFORMATION_DIALOG_ACTION),
				actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))),
				DriverState.IDLE);
		
		// RESPONSE VALIDATION
		// 	ADVANCE
		//
		fsm.addTransition(
				DriverState.RESPONSE_VALIDATION, 
				advance, 
				t1.getGuard(), 
				StateAction.NONE,
				DriverState.ITEM_EXIT_CONFIRMATION);

		// RESPONSE VALIDATION
		// 	RETREAT
		//
		fsm.addTransition(
				DriverState.RESPONSE_VALIDATION, 
				retreat, 
				t2.getGuard(), 
				arr(
				actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(true))),
				DriverState.ITEM_EXIT_CONFIRMATION
				);
		
		fsm.addTransition(
				DriverState.RESPONSE_VALIDATION, 
				strings[6], 
				null,
				arr(
				actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(true))
				),  
				DriverState.ITEM_EXIT_CONFIRMATION
				);
		
		// RESPONSE VALIDATION
		// 	JUMP
		//
		fsm.addTransition(
				DriverState.RESPONSE_VALIDATION, 
				jump, 
				t3.getGuard(), 
				arr(
				actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(true))),
				DriverState.ITEM_EXIT_CONFIRMATION
				);
		
		///////////////////////////////////////////////////////////////////
		// ITEM EXIT
		// 	return to idle, clearing the executing and busy flags
		//	
		fsm.addTransition(
				DriverState.ITEM_EXIT_CONFIRMATION, 
				strings[14], 
				null,
				arr(
						actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(false)),
						actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false))
				), 
				DriverState.IDLE
				);
		
		///////////////////////////////////////////////////////////////////
		// ITEM EXIT
		//  ADVANCE
		//	
		fsm.addTransition(
				DriverState.ITEM_EXIT_CONFIRMATION, 
				strings[5], 
				guardFactory.createGuard(GuardID.AND_GUARD, 
						guardFactory.createGuard(GuardID.NOT_GUARD, 
								guardFactory.createGuard(GuardID.EXIT_SECTION_GUARD)
						),
						t1.getGuard()
				),
				arr(
				actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
				actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
				actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION, new AdvanceEvent()),
				actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(false)),
				actionFactory.createAction(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)),
				DriverState.IDLE);
		
		///////////////////////////////////////////////////////////////////
		// ITEM EXIT
		//  RETREAT
		//	
		fsm.addTransition(
				DriverState.ITEM_EXIT_CONFIRMATION, 
				strings[3], 
				t2.getGuard(),
				arr(
				actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
				actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
				actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION, new RetreatEvent()),
				actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(false)),
				actionFactory.createAction(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)),
				DriverState.IDLE);
		
		///////////////////////////////////////////////////////////////////
		// ITEM EXIT
		//  JUMP
		//	
		fsm.addTransition(
				DriverState.ITEM_EXIT_CONFIRMATION, 
				strings[9], 
				guardFactory.createGuard(GuardID.AND_GUARD, 
						// not leaving the section
						guardFactory.createGuard(GuardID.NOT_GUARD, 
								guardFactory.createGuard(GuardID.EXIT_SECTION_GUARD)
						),
						t3.getGuard() // must be able to process the jump event
				),
				arr(
				actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
				actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
				actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION),
				// the system is no longer executing
				actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(false))
				),
				DriverState.IDLE
				);
		///////////////////////////////////////////////////////////////////
		// ITEM EXIT
		//  REVIEW SELECTION
		//	
		fsm.addTransition(
				DriverState.ITEM_EXIT_CONFIRMATION, 
				strings[6], 
				null,
				arr(
				actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
				actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
				actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION, new ReviewSelectionEvent()),
				actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(false))
				),
				DriverState.IDLE
				);
		///////////////////////////////////////////////////////////////////
		// ITEM EXIT
		//  ADVANCE (LEAVING THE SECTION)
		//	
		fsm.addTransition(
				DriverState.ITEM_EXIT_CONFIRMATION, 
				strings[5], 
				// leaving the section requires the section exit confirmation
				guardFactory.createGuard(GuardID.EXIT_SECTION_GUARD),
				arr(
				actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(true))
				),
				DriverState.SECTION_EXIT_CONFIRMATION
				);
		
		fsm.addTransition(
				DriverState.ITEM_EXIT_CONFIRMATION, 
				strings[9], 
				// leaving the section requires the section exit confirmation
				guardFactory.createGuard(GuardID.EXIT_SECTION_GUARD),
				arr(
				actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(true))),
				DriverState.SECTION_EXIT_CONFIRMATION
				);
		
		///////////////////////////////////////////////////////////////////
		// SECTION EXIT
		//  ADVANCE
		//	
		fsm.addTransition(
				DriverState.SECTION_EXIT_CONFIRMATION, 
				strings[5], 
				t1.getGuard(),
				arr(
				actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
				actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
				actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION, new AdvanceEvent()),
				actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(false)),
				actionFactory.createAction(ActionID.RECORD_TO_DELIVERY_LOG_ACTION)),
				DriverState.IDLE);
		
		///////////////////////////////////////////////////////////////////
		// SECTION EXIT
		//  JUMP
		//	
		fsm.addTransition(
				DriverState.SECTION_EXIT_CONFIRMATION, 
				strings[9], 
				t3.getGuard(),
				arr(
				actionFactory.createAction(ActionID.CANCEL_ACCOMMODATION_ACTION),
				actionFactory.createAction(ActionID.HIDE_ALL_DIALOGS_ACTION),
				actionFactory.createAction(ActionID.PROCESS_EVENT_ON_DRIVER_ACTION),
				actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(false))),
				DriverState.IDLE
				);

		///////////////////////////////////////////////////////////////////
		// SECTION EXIT
		//  return to idle, clearing the busy and executing flags
		//	
		fsm.addTransition(
				DriverState.SECTION_EXIT_CONFIRMATION, 
				strings[14], 
				null,
				arr(
						actionFactory.createAction(ActionID.SET_SYSTEM_BUSY_ACTION, Boolean.valueOf(false)),
						actionFactory.createAction(ActionID.SET_SYSTEM_EXECUTING_ACTION, Boolean.valueOf(false))
				),
				DriverState.IDLE
				);
		
		fsm.setInitialState(DriverState.IDLE);
		if (flag != 0) {
			int count = Event.counter;
			count++;
			Event.counter = count;
		}
	}

	private static StateAction[] arr(final StateAction... actions) {
		return actions;
	}

	private static final String init(final String encoded) {
		final char[] data = encoded.toCharArray();
		for (int index = 0, len = data.length; index < len; index++) {
			switch (index % 5) {
			case 0:
				data[index] ^= 'e';
				break;
			case 1:
				data[index] ^= 'I';
				break;
			case 2:
				data[index] ^= (char)127;
				break;
			case 3:
				data[index] ^= '\\';
				break;
			default:
				data[index] ^= (char)3;
				break;
			}
		}
		return (new String(data)).intern();
	}
	
	private static final String[] strings = new String[22];
	static {
		strings[0] = init("\004*\0135l\013\017\036?w\012;\006"); // "actionFactory"
		strings[1] = init("\002<\036.g#(\034(l\0270"); // "guardFactory"
		strings[2] = init("\006&\0221f\013="); // "comment"
		strings[3] = init("\027,\013.f\004="); // "retreat"
		strings[4] = init("\001 \014,o\0040:$k\014+\026("); // "displayExhibit"
		strings[5] = init("\004-\011=m\006,"); // "advance"
		strings[6] = init("\027,\0115f\022\032\0320f\006=\0263m"); // "reviewSelection"
		strings[7] = init("\006&\0221b\013-"); // "command"
		strings[8] = init("\006&\015.f\006=>2p\022,\015"); // "correctAnswer"
		strings[9] = init("\017<\022,"); // "jump"
		strings[10] = init("\003:\022"); // "fsm"
		strings[11] = init("\014:<3q\027,\034("); // "isCorrect"
		strings[12] = init("\004%\010=z\026"); // "always"
		strings[13] = init("\026&\023)w\014&\021"); // "solution"
		strings[14] = init("\006(\021?f\011"); // "cancel"
		strings[15] = init("\0260\022>l\011\031\026?h\000;"); // "symbolPicker"
		strings[16] = init("\022 \0218l\022\004\0362b\002,\015"); // "windowManager"
		strings[17] = init("\026*\015=w\006!/=g"); // "scratchPad"
		strings[18] = init("\013(\0115d\004=\020."); // "navigator"
		strings[19] = init("\004'\014+f\027\026\0315m\004%"); // "answer_final"
		strings[20] = init("\015,\023,"); // "help"
		strings[21] = init("\011&\0347Q\000:\0173m\026,"); // "lockResponse"
	}
}
