package vue.exam.driver.ui.controller;

import com.vue.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.state.StateAction;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.event.LockResponseEvent;
import vue.exam.driver.ui.components.ExamPage;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.dialog.MessageDialogFactoryImpl.AvailableButtons;
import vue.exam.driver.ui.dialog.MessageDialogFactoryImpl.IconStyle;
import vue.exam.driver.ui.frame.DeliveryFrame;

/**
 * The user interface actions on the answer of the current item, performed by the navigation state machine
 * when its guards let the item's settings allow them ({@link #getHandlers()}): the correct response shown
 * in the item's response views, the message telling whether the response is correct, the dialog of the
 * item's solution (its solution feedback pages), and the lock of a response by a material button.
 */
public class AnswerActions {

	/** The category of the texts in the resources. */
	static final String CATEGORY = "System.UserInterface.Answer";

	private final Sequencer sequencer;
	private final MessageDialogFactory dialogs;
	private final DeliveryFrame frame;
	private final ResourceContainer resources;

	/**
	 * @param sequencer gives the current item
	 * @param dialogs shows the messages
	 * @param frame owns the solution dialog
	 * @param resources the texts (category {@value #CATEGORY})
	 */
	public AnswerActions(final Sequencer sequencer, final MessageDialogFactory dialogs, final DeliveryFrame frame,
			final ResourceContainer resources) {
		Validator.notNull("sequencer", sequencer);
		Validator.notNull("dialogs", dialogs);
		Validator.notNull("frame", frame);
		Validator.notNull("resources", resources);
		this.sequencer = sequencer;
		this.dialogs = dialogs;
		this.frame = frame;
		this.resources = resources;
	}

	/**
	 * @return the handlers of the answer's user interface actions
	 */
	public Map<ActionID, StateAction> getHandlers() {
		final Map<ActionID, StateAction> handlers = new EnumMap<ActionID, StateAction>(ActionID.class);
		handlers.put(ActionID.SHOW_CORRECT_RESPONSE_ACTION, new ItemAction() {
			@Override
			void execute(final Item item, final Event event) {
				item.showCorrectAnswers();
			}
		});
		handlers.put(ActionID.EVALUATE_AND_SHOW_IS_CORRECT_MESSAGE_ACTION, new ItemAction() {
			@Override
			void execute(final Item item, final Event event) {
				item.reset();
				final boolean correct = item.getRuleSet() != null && item.getRuleSet().correctConditionsMet();
				dialogs.createStyledDialog(new Message(text("isCorrectTitle"), text(correct ? "correct" : "incorrect")),
						IconStyle.INFORMATION, AvailableButtons.OK).showAndWait();
			}
		});
		handlers.put(ActionID.DISPLAY_SOLUTION_DIALOG_ACTION, new ItemAction() {
			@Override
			void execute(final Item item, final Event event) {
				showSolution(item.getFeedbackComponents());
			}
		});
		handlers.put(ActionID.LOCK_RESPONSE_ACTION, new ItemAction() {
			@Override
			void execute(final Item item, final Event event) {
				if (event instanceof LockResponseEvent) {
					final String ident = ((LockResponseEvent) event).getResponseReferenceIdent();
					for (final ResponseModel model : item.getResponseModels()) {
						if (model.getId().equals(ident)) {
							model.setLocked(true);
						}
					}
					item.reset();
				}
			}
		});
		return handlers;
	}

	/**
	 * Shows the solution's pages in a dialog until the candidate closes it.
	 */
	private void showSolution(final ExamPage[] pages) {
		final Runnable show = new Runnable() {
			@Override
			public void run() {
				final JDialog dialog = new JDialog(frame.getFrame(), text("solutionTitle"), true);
				final JPanel content = new JPanel();
				content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
				for (final ExamPage page : pages) {
					content.add(page.getViewComponent());
				}
				final JButton close = new JButton(text("close"));
				close.setName("close");
				close.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						dialog.dispose();
					}
				});
				final JPanel buttons = new JPanel();
				buttons.add(close);
				dialog.getContentPane().add(new JScrollPane(content), BorderLayout.CENTER);
				dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
				dialog.setSize(new Dimension(480, 320));
				dialog.setLocationRelativeTo(dialog.getOwner());
				dialog.setVisible(true);
				content.removeAll();
			}
		};
		try {
			SwingUtilities.invokeAndWait(show);
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (final InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
	}

	private String text(final String key) {
		final String text = resources.getPropertyResource(CATEGORY, key);
		return text == null ? key : text;
	}

	/** An action on the current item; without one there is nothing to do. */
	private abstract class ItemAction implements StateAction {

		@Override
		public final void execute(final Event event) {
			final Item item = sequencer.getCurrentItem();
			if (item != null) {
				execute(item, event);
			}
		}

		abstract void execute(Item item, Event event);
	}
}
