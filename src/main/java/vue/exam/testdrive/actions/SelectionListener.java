package vue.exam.testdrive.actions;

/**
 * Defines the behaviour of an object with interest in being notified of selection operations on buttons
 */
public interface SelectionListener {

    /**
     * Receive notification of a selection operation on a button.
     * @param panelToggleAction the action whose button was selected, or null if it was deselected.
     */
	void select(PanelToggleAction panelToggleAction);

}
