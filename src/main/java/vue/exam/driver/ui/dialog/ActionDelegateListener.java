package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * Forwards action events to an Action.
 */
final class ActionDelegateListener
		implements ActionListener
{
	@Override
    public void actionPerformed(final ActionEvent actionEvent)
	{
		action.actionPerformed(actionEvent);
	}

	ActionDelegateListener(final Action actionArg)
	{
		action = actionArg;
	}

	/**
	 * Action the events are forwarded to.
	 */
	private final Action action;
}
