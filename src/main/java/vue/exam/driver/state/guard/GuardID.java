package vue.exam.driver.state.guard;

/**
 * Identifies the guards that the guard factory creates for the transitions of the driver's state
 * machines, with the arguments each takes.
 */
public enum GuardID {

	/** Accepts if every argument guard accepts; arguments: guards. */
	AND_GUARD,
	/** Accepts if the current answer is final. */
	ANSWER_IS_FINAL_GUARD,
	/** Accepts if one of the break drivers takes a break for the event. */
	BREAK_IS_DUE_GUARD,
	/** Accepts if the driver can process the command now; argument: the command (an event). */
	CAN_DRIVER_PROCESS_GUARD,
	/** Accepts if the correct response is available under the setting; argument: an AvailabilityOption. */
	CORRECT_RESPONSE_AVAILABILITY_SETTING_GUARD,
	/** Accepts if the correct response is shown in the mode; argument: a ModeOption. */
	CORRECT_RESPONSE_MODE_SETTING_GUARD,
	/** Accepts if the next action of the sequencer leaves the section. */
	EXIT_SECTION_GUARD,
	/** Accepts if the sequencer expects a next assessment. */
	EXPECT_NEXT_ASSESSMENT_GUARD,
	/** Accepts if help is available. */
	HELP_IS_AVAILABLE_GUARD,
	/** Accepts if the comment dialog is available. */
	IS_COMMENT_AVAILABLE_GUARD,
	/** Accepts if "is correct" is available under the setting; argument: an AvailabilityOption. */
	IS_CORRECT_AVAILABILITY_SETTING_GUARD,
	/** Accepts if the scratch pad is available. */
	IS_SCRATCH_PAD_AVAILABLE_GUARD,
	/** Accepts if the symbol picker is available. */
	IS_SYMBOL_PICKER_AVAILABLE_GUARD,
	/** Accepts if the window manager is available. */
	IS_WINDOW_MANAGER_AVAILABLE_GUARD,
	/** Accepts if the navigator panel is available. */
	NAVIGATOR_PANEL_IS_AVAILABLE_GUARD,
	/** Accepts if the sequencer's next action is one of the arguments (SequencerActions). */
	NEXT_ACTION_GUARD,
	/** Accepts if the argument guard refuses; argument: a guard. */
	NOT_GUARD,
	/** Accepts if one of the argument guards accepts; arguments: guards. */
	OR_GUARD,
	/** Accepts if the sequencer's previous action is one of the arguments (SequencerActions). */
	PREVIOUS_ACTION_GUARD,
	/** Accepts if navigating to the previous item is allowed. */
	PREVIOUS_NAVIGATION_AVAILABLE_GUARD,
	/** Accepts if navigating back into the previous section is allowed. */
	PREVIOUS_SECTION_NAVIGATION_AVAILABLE_GUARD,
	/** Accepts unless the previous section has timed out. */
	PREVIOUS_SECTION_TIMED_OUT_GUARD,
	/** Accepts if response processing is available for the item. */
	RESPONSE_PROCESSING_AVAILABLE_GUARD,
	/** Accepts if the solution is available under the setting; argument: the setting's name. */
	SOLUTION_AVAILABILITY_SETTING_GUARD,
	/** Accepts if a solution is available for the item. */
	SOLUTION_IS_AVAILABLE_GUARD,
	/** Accepts if the delivery state machine is in the state; argument: a DeliveryStates. */
	SYSTEM_STATE_GUARD;
}
