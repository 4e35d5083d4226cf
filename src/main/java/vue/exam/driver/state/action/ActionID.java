package vue.exam.driver.state.action;

/**
 * Identifies the actions that the action factory creates for the driver's state machines, with the
 * arguments each takes.
 */
public enum ActionID {

	/** Cancels the accommodation being set up. */
	CANCEL_ACCOMMODATION_ACTION,
	/** Enables the driver's commands (a {@link CanProcessAction}); performed on entering a state. */
	CAN_PROCESS_ENTRY_ACTION,
	/** Disables the driver's commands; argument: the {@link CanProcessAction} it is bound to. */
	CAN_PROCESS_EXIT_ACTION,
	/** Shows the comment dialog. */
	DISPLAY_COMMENT_DIALOG_ACTION,
	/** Shows the exhibit dialog of the event (a display exhibit event). */
	DISPLAY_EXHIBIT_DIALOG_ACTION,
	/** Shows the help dialog. */
	DISPLAY_HELP_DIALOG_ACTION,
	/** Shows an information dialog (a response validation message). */
	DISPLAY_INFORMATION_DIALOG_ACTION,
	/** Shows the navigator dialog. */
	DISPLAY_NAVIGATOR_DIALOG_ACTION,
	/** Shows the scratch pad dialog. */
	DISPLAY_SCRATCH_PAD_DIALOG_ACTION,
	/** Shows the solution dialog. */
	DISPLAY_SOLUTION_DIALOG_ACTION,
	/** Shows the symbol picker dialog. */
	DISPLAY_SYMBOL_PICKER_DIALOG_ACTION,
	/** Shows the window manager. */
	DISPLAY_WINDOW_MANAGER_ACTION,
	/** Starts and stops the candidate's time; argument: Boolean, whether the time runs. */
	ENABLE_TIMING_ACTION,
	/** Ends a break: the interrupted event is processed. */
	END_BREAK_ACTION,
	/** Evaluates the response and tells whether it is correct. */
	EVALUATE_AND_SHOW_IS_CORRECT_MESSAGE_ACTION,
	/** Ends the delivery; argument: the DeliveryResult (none: completed). */
	FINISH_DELIVERY_ACTION,
	/** Hides every dialog. */
	HIDE_ALL_DIALOGS_ACTION,
	/** Hides the navigator dialog. */
	HIDE_NAVIGATOR_DIALOG_ACTION,
	/** Asks the candidate to confirm leaving the item. */
	ITEM_EXIT_CONFIRMATION_ACTION,
	/** Locks the response of the event (a lock response event). */
	LOCK_RESPONSE_ACTION,
	/** Processes the command of the event; argument: Boolean, whether the time runs meanwhile. */
	PROCESS_COMMAND_ACTION,
	/** Processes a navigation event on the driver; argument: the event (none: the event processed). */
	PROCESS_EVENT_ON_DRIVER_ACTION,
	/** Records the event to the delivery log. */
	RECORD_TO_DELIVERY_LOG_ACTION,
	/** Validates the response before the item is left. */
	RESPONSE_VALIDATION_ACTION,
	/** Saves the responses of the item's controllers. */
	SAVE_RESPONSES_CONTROLLER_ACTION,
	/** Asks the candidate to confirm leaving the section. */
	SECTION_EXIT_CONFIRMATION_ACTION,
	/** Marks the system busy; argument: Boolean, whether it is busy. */
	SET_SYSTEM_BUSY_ACTION,
	/** Marks the system executing a command; argument: Boolean, whether it executes one. */
	SET_SYSTEM_EXECUTING_ACTION,
	/** Shows the correct response. */
	SHOW_CORRECT_RESPONSE_ACTION,
	/** Starts a break for the event. */
	START_BREAK_ACTION,
	/** Starts the delivery (the navigation state machine starts). */
	START_DELIVERY_ACTION;
}
