package vue.exam.driver.ui.controller;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.state.Event;
import vue.exam.core.state.StateAction;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.event.DisplayExhibitEvent;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.TemplatedDialogFactory;

/**
 * The user interface actions of the candidate's tools that the navigation state machine performs
 * ({@link #getHandlers()}): the exhibit dialog of a material button shows the items of its references in
 * tabs, closed by its Close button or when the candidate moves ({@link ActionID#HIDE_ALL_DIALOGS_ACTION}).
 */
public class ToolActions {

	private final TemplatedDialogFactory exhibitDialogs;

	private final DialogContext dialogs;

	/** The titles of the exhibit dialogs shown; they close when the candidate moves. */
	private final Set<String> shown = new CopyOnWriteArraySet<String>();

	/**
	 * @param exhibitDialogs makes the exhibit dialogs
	 * @param dialogs shows the dialogs
	 */
	public ToolActions(final TemplatedDialogFactory exhibitDialogs, final DialogContext dialogs) {
		Validator.notNull("exhibitDialogs", exhibitDialogs);
		Validator.notNull("dialogs", dialogs);
		this.exhibitDialogs = exhibitDialogs;
		this.dialogs = dialogs;
	}

	/**
	 * @return the handlers of the tools' user interface actions
	 */
	public Map<ActionID, StateAction> getHandlers() {
		final Map<ActionID, StateAction> handlers = new EnumMap<ActionID, StateAction>(ActionID.class);
		handlers.put(ActionID.DISPLAY_EXHIBIT_DIALOG_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				if (event instanceof DisplayExhibitEvent) {
					showExhibits((DisplayExhibitEvent) event);
				}
			}
		});
		handlers.put(ActionID.HIDE_ALL_DIALOGS_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				for (final String title : shown) {
					dialogs.closeDialog(title);
				}
				shown.clear();
			}
		});
		return handlers;
	}

	private void showExhibits(final DisplayExhibitEvent event) {
		final List<ContentNode> items = new ArrayList<ContentNode>();
		for (final ContentNode reference : event.getItems()) {
			final ContentNode item = (ContentNode) reference.getAttribute(AttributeKey.ITEM);
			items.add(item == null ? reference : item);
		}
		final String title = event.getTitle() == null ? event.getWindowName() : event.getTitle();
		final JDialog dialog = dialogs.showDialog(exhibitDialogs.createDialog(event.getWindowName(), title, items));
		shown.add(title);
		final AbstractButton close = find(dialog.getContentPane(), "close");
		if (close != null) {
			close.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					shown.remove(title);
					dialogs.closeDialog(title);
				}
			});
		}
	}

	/**
	 * @return the button of that name in the container, null if there is none
	 */
	private static AbstractButton find(final Container container, final String name) {
		for (final Component component : container.getComponents()) {
			if (component instanceof AbstractButton && name.equals(component.getName())) {
				return (AbstractButton) component;
			}
			final AbstractButton found = component instanceof Container ? find((Container) component, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
