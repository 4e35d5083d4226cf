package vue.exam.driver.ui.controller;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.core.state.StateAction;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.event.DisplayExhibitEvent;
import vue.exam.driver.ui.dialog.CharacterSelectorDialog;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.OptionDialogButton;
import vue.exam.driver.ui.dialog.ScratchPadTextArea;
import vue.exam.driver.ui.dialog.TemplatedDialogFactory;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.generation.swix.LayoutProvider;
import vue.exam.driver.ui.generation.swix.OptionsProvider;
import vue.exam.driver.ui.generation.templating.model.CharacterSelectorStrategy;
import vue.exam.driver.ui.generation.templating.model.OptionsDialogModel;
import vue.exam.driver.ui.generation.templating.model.PendingActionListener;

/**
 * The user interface actions of the candidate's tools that the navigation state machine performs
 * ({@link #getHandlers()}): the comment dialog of the frame's Comment button, whose text area keeps the
 * candidate's comment on the item; the scratch pad dialog of the Scratch pad button, the section's scratch pad
 * with its edit buttons; the symbol picker of the Symbols button; the exhibit dialog of a material button shows the items of its references in
 * tabs, closed by its Close button or when the candidate moves ({@link ActionID#HIDE_ALL_DIALOGS_ACTION}).
 */
public class ToolActions {

	/** The category of the tools' texts in the resources. */
	static final String CATEGORY = "System.UserInterface.Tools";

	private final TemplatedDialogFactory exhibitDialogs;

	private final DialogContext dialogs;

	private final ResourceContainer resources;

	private final FocusTracker focusTracker;

	/** The symbol picker, made when it is first shown. */
	private CharacterSelectorDialog symbols;

	/** The titles of the exhibit dialogs shown; they close when the candidate moves. */
	private final Set<String> shown = new CopyOnWriteArraySet<String>();

	/**
	 * @param exhibitDialogs makes the exhibit dialogs
	 * @param dialogs shows the dialogs
	 * @param resources the dialogs' titles and the symbols of the symbol picker (category {@value #CATEGORY})
	 * @param focusTracker knows the text component the symbols picked go to
	 */
	public ToolActions(final TemplatedDialogFactory exhibitDialogs, final DialogContext dialogs,
			final ResourceContainer resources, final FocusTracker focusTracker) {
		Validator.notNull("exhibitDialogs", exhibitDialogs);
		Validator.notNull("dialogs", dialogs);
		Validator.notNull("resources", resources);
		Validator.notNull("focusTracker", focusTracker);
		this.exhibitDialogs = exhibitDialogs;
		this.dialogs = dialogs;
		this.resources = resources;
		this.focusTracker = focusTracker;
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
		handlers.put(ActionID.DISPLAY_COMMENT_DIALOG_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				final ToolDialog comment = new ToolDialog(text("commentTitle"), TemplateType.COMMENT_DIALOG);
				dialogs.showDialog(new OptionsDialogModel(dialogs, comment, comment, resources));
			}
		});
		handlers.put(ActionID.DISPLAY_SCRATCH_PAD_DIALOG_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				final ToolDialog scratchPad = new ToolDialog(text("scratchPadTitle"), TemplateType.SCRATCH_PAD_DIALOG);
				final JDialog dialog = dialogs.showDialog(new OptionsDialogModel(dialogs, scratchPad, scratchPad, resources));
				final ScratchPadTextArea pad = (ScratchPadTextArea) find(dialog.getContentPane(), ScratchPadTextArea.class, null);
				pad.setUndoButtons((OptionDialogButton) find(dialog.getContentPane(), OptionDialogButton.class, "Undo"),
						(OptionDialogButton) find(dialog.getContentPane(), OptionDialogButton.class, "Redo"));
			}
		});
		handlers.put(ActionID.DISPLAY_SYMBOL_PICKER_DIALOG_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						showSymbols();
					}
				});
			}
		});
		handlers.put(ActionID.HIDE_ALL_DIALOGS_ACTION, new StateAction() {
			@Override
			public void execute(final Event event) {
				final boolean closing = !shown.isEmpty();
				for (final String title : shown) {
					dialogs.closeDialog(title);
				}
				shown.clear();
				if (closing && !SwingUtilities.isEventDispatchThread()) {
					awaitClosed();
				}
			}
		});
		return handlers;
	}

	/**
	 * Waits until the dialogs closed are disposed and their closed events handled: an exhibit dialog journals the
	 * exhibits viewed when it is closed, which is then before the move that closed it leaves their item.
	 */
	private static void awaitClosed() {
		final Runnable handled = new Runnable() {
			@Override
			public void run() {
			}
		};
		try {
			// the disposals first, then the closed events that they post
			SwingUtilities.invokeAndWait(handled);
			SwingUtilities.invokeAndWait(handled);
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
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
		final AbstractButton close = (AbstractButton) find(dialog.getContentPane(), AbstractButton.class, "close");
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
	 * Shows the symbol picker, made on first use with the symbols of the resources; a symbol picked is typed
	 * into the text component that had the focus last.
	 */
	private void showSymbols() {
		if (symbols == null) {
			final List<Character> characters = new ArrayList<Character>();
			final List<String> names = resources.getOrderedPropertyListResource(CATEGORY, "symbols");
			for (final String name : names == null ? new ArrayList<String>() : names) {
				if (name.trim().length() > 0) {
					characters.add(Character.valueOf(name.trim().charAt(0)));
				}
			}
			symbols = new CharacterSelectorDialog(dialogs.getFrame(), dialogs, resources, dialogs.getLookAndFeelController(),
					focusTracker, new CharacterSelectorStrategy(), characters);
			symbols.setTitle(text("symbolPickerTitle"));
			symbols.setSize(320, 240);
			symbols.setLocationRelativeTo(dialogs.getFrame());
		}
		symbols.setVisible(true);
	}

	private String text(final String key) {
		final String text = resources.getPropertyResource(CATEGORY, key);
		return text == null ? key : text;
	}

	/** A tool's dialog: its title, template and size, with the Save and Cancel buttons. */
	private static final class ToolDialog implements OptionsProvider, LayoutProvider {

		private final String title;

		private final TemplateType template;

		ToolDialog(final String title, final TemplateType template) {
			this.title = title;
			this.template = template;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public String getMessage() {
			return "";
		}

		@Override
		public List<DialogButton> getButtons() {
			return Arrays.asList(DialogButton.SAVE, DialogButton.CANCEL);
		}

		@Override
		public PendingActionListener.PendingAction getAction(final DialogButton button) {
			return null;
		}

		@Override
		public TemplateType getTemplateType() {
			return template;
		}

		@Override
		public Dimension getSize() {
			return new Dimension(480, 320);
		}
	}

	/**
	 * @return the component of that type in the container, named so (a button: or with that action command)
	 *         unless the name is null; null if there is none
	 */
	private static Component find(final Container container, final Class<?> type, final String name) {
		for (final Component component : container.getComponents()) {
			if (type.isInstance(component) && (name == null || name.equals(component.getName())
					|| component instanceof AbstractButton && name.equals(((AbstractButton) component).getActionCommand()))) {
				return component;
			}
			final Component found = component instanceof Container ? find((Container) component, type, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
