package vue.exam.driver.ui.controller;

import com.vue.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.state.StateAction;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.dialog.MessageDialogFactoryImpl.AvailableButtons;
import vue.exam.driver.ui.dialog.MessageDialogFactoryImpl.IconStyle;

/**
 * The candidate's moves through the exam. The frame's buttons give their action command as an event to
 * the navigation state machine ({@link #actionPerformed}); the machine's user interface actions
 * ({@link #getHandlers()}) check the move: the response validation, the item and the section exit
 * confirmations. An action that lets the move go on gives the machine the event again, one that stops it
 * gives it {@link #CANCEL}; the information dialog then tells why.
 */
public class NavigationActions implements ActionListener {

	/** The event that stops a move. */
	public static final String CANCEL = "cancel";

	/** The category of the navigation texts in the resources. */
	static final String CATEGORY = "Navigation";

	private final StateMachine navigation;
	private final Sequencer sequencer;
	private final MessageDialogFactory dialogs;
	private final ResourceContainer resources;
	private volatile String information;

	/** Processes the commands off the event dispatch thread: the moves lay out the page and wait for it. */
	private final ExecutorService commands = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(final Runnable task) {
			final Thread thread = new Thread(task, "navigation");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * @param navigation the navigation state machine
	 * @param sequencer gives the current item
	 * @param dialogs shows the confirmations
	 * @param resources the texts (category {@value #CATEGORY})
	 */
	public NavigationActions(final StateMachine navigation, final Sequencer sequencer,
			final MessageDialogFactory dialogs, final ResourceContainer resources) {
		Validator.notNull("navigation", navigation);
		Validator.notNull("sequencer", sequencer);
		Validator.notNull("dialogs", dialogs);
		Validator.notNull("resources", resources);
		this.navigation = navigation;
		this.sequencer = sequencer;
		this.dialogs = dialogs;
		this.resources = resources;
	}

	/**
	 * Gives the command of a frame button to the navigation state machine.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		final Event event = new Event(e.getActionCommand());
		commands.execute(new Runnable() {
			@Override
			public void run() {
				navigation.processEvent(event);
			}
		});
	}

	/**
	 * @return the handlers of the navigation's user interface actions
	 */
	public Map<ActionID, StateAction> getHandlers() {
		final Map<ActionID, StateAction> handlers = new EnumMap<ActionID, StateAction>(ActionID.class);
		handlers.put(ActionID.RESPONSE_VALIDATION_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				final Item item = sequencer.getCurrentItem();
				final boolean missing = item != null && item.isResponseRequired() && !item.isResponseComplete();
				proceed(event, !missing, "responseRequired");
			}
		});
		handlers.put(ActionID.ITEM_EXIT_CONFIRMATION_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				final Item item = sequencer.getCurrentItem();
				boolean confirmed = true;
				if (item != null) {
					if (!item.hasAnyResponse() && item.isNoResponseConfirmation()) {
						confirmed = confirm(text("noResponseTitle"), text("noResponseConfirmation"));
					} else if (item.hasAnyResponse() && item.isResponseConfirmation()) {
						confirmed = confirm(text("responseTitle"), text("responseConfirmation"));
					}
				}
				proceed(event, confirmed, null);
			}
		});
		handlers.put(ActionID.SECTION_EXIT_CONFIRMATION_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				final SectionControl section = sequencer.getCurrentContext().getProvider(SectionControl.class);
				final List<Message> messages = section == null ? new ArrayList<Message>() : section.getMessages(event);
				boolean confirmed = true;
				for (int i = 0; confirmed && i < messages.size(); i++) {
					confirmed = confirm(messages.get(i).getTitle(), messages.get(i).getText());
				}
				proceed(event, confirmed, null);
			}
		});
		handlers.put(ActionID.DISPLAY_INFORMATION_DIALOG_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				final String text = information;
				information = null;
				if (text != null) {
					dialogs.createStyledDialog(new Message(text("informationTitle"), text), IconStyle.INFORMATION,
							AvailableButtons.OK).showAndWait();
				}
			}
		});
		return handlers;
	}

	private void proceed(final Event event, final boolean goOn, final String reason) {
		if (goOn) {
			navigation.processEvent(event);
		} else {
			information = reason == null ? null : text(reason);
			navigation.processEvent(new Event(CANCEL));
		}
	}

	private boolean confirm(final String title, final String text) {
		return DialogButton.YES.equals(dialogs.createStyledDialog(new Message(title, text), IconStyle.QUESTION,
				AvailableButtons.YES_NO).showAndWait());
	}

	private String text(final String key) {
		final String text = resources.getPropertyResource(CATEGORY, key);
		return text == null ? key : text;
	}
}
