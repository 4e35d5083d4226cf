package vue.exam.driver.ui.controller;

import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.state.StateAction;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.DeliveryController;
import vue.exam.driver.persistence.ReviewAll;
import vue.exam.driver.persistence.ReviewIncomplete;
import vue.exam.driver.persistence.ReviewMarked;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.sequencing.EntryQuery;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.state.event.DefaultJumpEvent;
import vue.exam.driver.state.event.UnscheduledBreakEvent;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.ui.ContentView;
import vue.exam.driver.ui.controllers.ControllerListenerRegistry;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.dialog.MessageDialogFactoryImpl.AvailableButtons;
import vue.exam.driver.ui.dialog.MessageDialogFactoryImpl.IconStyle;
import vue.exam.driver.ui.frame.DeliveryFrame;
import vue.exam.driver.ui.frame.ReviewSelectionListenerFactory;
import vue.exam.driver.ui.frame.component.PanelButton;
import vue.exam.driver.ui.frame.component.ReviewItemsPanelButton;
import vue.exam.driver.ui.frame.component.ReviewScreenPanelButton;
import vue.exam.driver.ui.generation.TemplateComponentFactory;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.generation.templating.model.review.ReviewButtonDisplayPolicy;

/**
 * The candidate's moves through the exam. The frame's buttons give their action command as an event to
 * the navigation state machine ({@link #actionPerformed}); the machine's user interface actions
 * ({@link #getHandlers()}) check the move: the response validation, the item and the section exit
 * confirmations. An action that lets the move go on gives the machine the event again, one that stops it
 * gives it {@link #CANCEL}; the information dialog then tells why. The navigator (the Review button) shows the
 * review screen, the items of the current part with their marks: choosing one jumps to it, its buttons review all,
 * the unanswered or the marked items in turn ({@link DeliveryController#review}), and the exam is ended from there.
 */
public class NavigationActions implements ActionListener, ReviewSelectionListenerFactory {

	/** The event that stops a move. */
	public static final String CANCEL = "cancel";

	/** The category of the navigation texts in the resources. */
	static final String CATEGORY = "Navigation";

	private final StateMachine navigation;
	private final Sequencer sequencer;
	private final MessageDialogFactory dialogs;
	private final DeliveryFrame frame;
	private final ResourceContainer resources;
	private volatile String information;
	private volatile DeliveryController driver;
	private volatile ControllerListenerRegistry inputs;
	private volatile ToolActions tools;
	private volatile AnswerActions answers;
	private volatile ContentView accommodations;
	private JDialog navigator;
	private volatile UserInterfaceController uiController;
	private volatile TemplateComponentFactory templates;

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
	 * @param frame owns the navigator
	 * @param resources the texts (category {@value #CATEGORY})
	 */
	public NavigationActions(final StateMachine navigation, final Sequencer sequencer,
			final MessageDialogFactory dialogs, final DeliveryFrame frame, final ResourceContainer resources) {
		Validator.notNull("navigation", navigation);
		Validator.notNull("sequencer", sequencer);
		Validator.notNull("dialogs", dialogs);
		Validator.notNull("frame", frame);
		Validator.notNull("resources", resources);
		this.navigation = navigation;
		this.sequencer = sequencer;
		this.dialogs = dialogs;
		this.frame = frame;
		this.resources = resources;
	}

	/**
	 * @param driver ends the assessment when the candidate ends it from the navigator
	 */
	public void setDriver(final DeliveryController driver) {
		this.driver = driver;
	}

	/**
	 * @param templates renders the review screen (template {@link TemplateType#NAVIGATOR})
	 */
	public void setTemplates(final TemplateComponentFactory templates) {
		this.templates = templates;
	}

	/**
	 * @param uiController made busy by a click on a review screen's row, until its jump is made
	 */
	public void setUiController(final UserInterfaceController uiController) {
		this.uiController = uiController;
	}

	/**
	 * @param inputs the response controllers' input listeners, made to submit pending input before a move
	 */
	public void setInputs(final ControllerListenerRegistry inputs) {
		this.inputs = inputs;
	}

	/**
	 * @param tools the user interface actions of the candidate's tools, handled besides the navigation's
	 */
	public void setTools(final ToolActions tools) {
		this.tools = tools;
	}

	/**
	 * @param answers the user interface actions on the current item's answer, handled besides the navigation's
	 */
	public void setAnswers(final AnswerActions answers) {
		this.answers = answers;
	}

	/**
	 * @param accommodations the view of the exam's accommodations, whose action is cancelled when the candidate moves
	 */
	public void setAccommodations(final ContentView accommodations) {
		this.accommodations = accommodations;
	}

	/**
	 * Gives the command of a frame button to the navigation state machine; the candidate's request for a break
	 * goes to the driver.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		final Event event = new Event(e.getActionCommand());
		commands.execute(new Runnable() {
			@Override
			public void run() {
				if (UnscheduledBreakEvent.NAME.equals(event.getName()) && driver != null) {
					driver.requestBreak();
				} else {
					navigation.processEvent(event);
				}
			}
		});
	}

	/**
	 * @return the handlers of the navigation's user interface actions
	 */
	public Map<ActionID, StateAction> getHandlers() {
		final Map<ActionID, StateAction> handlers = new EnumMap<ActionID, StateAction>(ActionID.class);
		if (answers != null) {
			handlers.putAll(answers.getHandlers());
		}
		handlers.put(ActionID.RESPONSE_VALIDATION_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				final Item item = sequencer.getCurrentItem();
				final boolean missing = item != null && item.isResponseRequired()
						&& (!item.hasAnyResponse() || !item.isResponseComplete());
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
		handlers.put(ActionID.SAVE_RESPONSES_CONTROLLER_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				if (inputs != null) {
					inputs.submitInput();
				}
			}
		});
		handlers.put(ActionID.DISPLAY_NAVIGATOR_DIALOG_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				showNavigator();
			}
		});
		handlers.put(ActionID.HIDE_NAVIGATOR_DIALOG_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				hideNavigator();
			}
		});
		handlers.put(ActionID.CANCEL_ACCOMMODATION_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				if (accommodations != null) {
					accommodations.clear();
				}
			}
		});
		if (tools != null) {
			handlers.putAll(tools.getHandlers());
		}
		return handlers;
	}

	/** The navigator's choice to end the exam. */
	private static final int END = -2;

	/**
	 * Shows the navigator, the review screen of the current part; its rows jump to their items, its buttons close it
	 * or end the exam.
	 */
	private void showNavigator() {
		final EntryQuery journal = sequencer.getJournal();
		final ProviderContext part = partOf(sequencer.getCurrentContext());
		// the review screen's model: the part, a row for each of its items with its marks
		final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		int answered = 0;
		// the items each review sequence visits: the part's reviewable items, the unanswered, the marked
		final Map<String, Integer> groups = new HashMap<String, Integer>();
		for (final ItemJournalEntry entry : journal.getItemEntries()) {
			if (part.equals(partOf(entry.getContext()))) {
				final boolean reviewable = entry.isReviewable();
				count(groups, "all", reviewable);
				count(groups, "incomplete", reviewable && entry.isAllSkipped());
				count(groups, "marked", reviewable && entry.isMarkedForReview());
				final Map<String, Object> item = new HashMap<String, Object>();
				item.put("index", String.valueOf(journal.indexOfEntry(entry)));
				item.put("name", items.size() + 1 + ". " + entry.getItemId());
				item.put("marks", text(entry.getCompleteStatus().name().toLowerCase())
						+ (entry.isMarkedForReview() ? ", " + text("flagged") : "")
						+ (entry.hasComment() ? ", " + text("commented") : ""));
				item.put("flagged", entry.isMarkedForReview());
				answered += entry.getCompleteStatus() == ItemJournalEntry.CompleteStatus.COMPLETE ? 1 : 0;
				items.add(item);
			}
		}
		final Map<String, Object> section = new HashMap<String, Object>();
		section.put("title", part.getName());
		section.put("status", answered + " / " + items.size() + " " + text("complete").toLowerCase());
		section.put("items", items);
		final Map<String, Object> model = new HashMap<String, Object>();
		model.put("title", text("reviewTitle"));
		model.put("sections", Collections.singletonList(section));
		model.put("reviewAll", text("reviewAll"));
		model.put("reviewIncomplete", text("reviewIncomplete"));
		model.put("reviewMarked", text("reviewMarked"));
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// not modal: the navigation goes on while it shows, and a jump hides it
				final JDialog dialog = new JDialog(frame.getFrame(), text("reviewTitle"), false);
				final Container screen = templates.createComponent(TemplateType.NAVIGATOR, model);
				reviewButtons(dialog, screen, groups);
				final JPanel buttons = new JPanel();
				buttons.add(choice(dialog, -1, text("close")));
				buttons.add(choice(dialog, END, text("endExam")));
				dialog.getContentPane().add(screen, BorderLayout.CENTER);
				dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
				dialog.pack();
				dialog.setLocationRelativeTo(dialog.getOwner());
				navigator = dialog;
				dialog.setVisible(true);
			}
		});
	}

	private static void count(final Map<String, Integer> groups, final String group, final boolean member) {
		groups.put(group, (groups.containsKey(group) ? groups.get(group) : 0) + (member ? 1 : 0));
	}

	/**
	 * The review screen's buttons start the review sequence of their group (their action command): a group without
	 * items cannot be reviewed, and its button is hidden unless its policy or {@code alwaysVisible} shows it.
	 */
	private void reviewButtons(final JDialog dialog, final Container container, final Map<String, Integer> groups) {
		for (final Component component : container.getComponents()) {
			if (component instanceof PanelButton) {
				final PanelButton button = (PanelButton) component;
				final String group = button.getActionCommand();
				final boolean empty = !groups.containsKey(group) || groups.get(group) == 0;
				button.getButton().setEnabled(!empty);
				button.setVisible(!empty || (button instanceof ReviewScreenPanelButton
						? ((ReviewScreenPanelButton) button).isAlwaysVisible()
						: !(button instanceof ReviewItemsPanelButton) || ((ReviewItemsPanelButton) button)
								.getDisplayPolicy() == ReviewButtonDisplayPolicy.NO_ITEMS_REQUIRED));
				button.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						dialog.dispose();
						commands.execute(new Runnable() {
							@Override
							public void run() {
								driver.review("incomplete".equals(group) ? new ReviewIncomplete()
										: "marked".equals(group) ? new ReviewMarked() : new ReviewAll(""));
							}
						});
					}
				});
			} else if (component instanceof Container) {
				reviewButtons(dialog, (Container) component, groups);
			}
		}
	}

	/** @return the part of a context: its section, or the assessment */
	private static ProviderContext partOf(ProviderContext context) {
		while (context.getParent() != null && !NodeType.SECTION.equals(context.getContentNode().getType())) {
			context = context.getParent();
		}
		return context;
	}

	private JButton choice(final JDialog dialog, final int value, final String label) {
		final JButton button = new JButton(label);
		button.setHorizontalAlignment(SwingConstants.LEADING);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				dialog.dispose();
				commands.execute(new Runnable() {
					@Override
					public void run() {
						if (value == END && confirm(text("endTitle"), text("endConfirmation"))) {
							driver.endAssessment();
						}
					}
				});
			}
		});
		return button;
	}

	/** The toggle of a review screen's row chooses its item, as its link does. */
	@Override
	public ActionListener makeReviewSelectionListener(final ReviewRequest request) {
		return makeHyperLinkListener();
	}

	/** A review screen's link: a jump to the item of the journal index that is its action command (it hides the navigator). */
	@Override
	public ActionListener makeHyperLinkListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final int index = Integer.parseInt(e.getActionCommand());
				commands.execute(new Runnable() {
					@Override
					public void run() {
						navigation.processEvent(new DefaultJumpEvent(index));
						// the row's click made the user interface busy
						if (uiController != null) {
							uiController.setEnabled(false);
						}
					}
				});
			}
		};
	}

	private void hideNavigator() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				final JDialog dialog = navigator;
				if (dialog != null) {
					dialog.dispose();
				}
			}
		});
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
