package vue.exam.driver.ui.components.essay;

import com.vue.core.ui.component.JTextPaneExtended;
import com.vue.exam.mathequation.MathEditor;
import com.vue.exam.mathequation.MathRenderer;
import com.vue.util.Validator;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.ui.components.ColorSchemeWrapper;
import vue.exam.driver.ui.components.CoalescingUndoManager;
import vue.exam.driver.ui.components.EssayTextAreaComponent;
import vue.exam.driver.ui.components.PanelStyle;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.EssayToolbarType;
import vue.exam.driver.ui.generation.TemplateComponentFactory;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Connects the parts of an essay: the text pane and its {@link EssayDocument}, the tool bar
 * ({@link EssayButtonPanel}), the counters ({@link EssayCountersPanel}), the undo manager and the
 * equation editor. Every change of the document is handed to the essay component as an
 * {@link IncrementalHTMLInput}; changes applied from a descriptor are not.
 */
public class EssayMediator {

	/** Flag read by the obfuscated branches of the essay classes; starts false. */
	public static boolean CONTROL_FLAG;

	/** Action idents of the tool bar buttons. */
	public static final String CUT = "cut";
	public static final String COPY = "copy";
	public static final String PASTE = "paste";
	public static final String UNDO = "undo";
	public static final String REDO = "redo";
	public static final String BOLD = "bold";
	public static final String ITALIC = "italic";
	public static final String UNDERLINE = "underline";
	public static final String EQUATION_EDITOR = "equationEditor";

	/** Milliseconds within which typed edits are undone together. */
	private static final int UNDO_MERGE_INTERVAL = 1000;
	private static final int UNDO_LIMIT = 100;

	private static final Category LOG = Logger.getLogger(EssayMediator.class);

	private final EssayDocument document;
	private final EssayButtonPanel toolbar;
	private final EssayCountersPanel statusBar;
	private final LookAndFeelController lookAndFeel;
	private final CoalescingUndoManager undoManager = new CoalescingUndoManager(UNDO_MERGE_INTERVAL, UNDO_LIMIT);
	private final Map<String, Action> actions = new HashMap<String, Action>();

	private EssayTextAreaComponent component;
	private JTextPaneExtended textPane;
	private MathEditor mathEditor;
	private TemplateComponentFactory templates;
	private EssayToolbarType toolbarType;
	private boolean showCharacterCount;
	private boolean showWordCount;
	private boolean showEquationEditor;
	private boolean mathEditorInUse;
	private boolean applying;

	/**
	 * @param document the document of the essay
	 * @param toolbar the tool bar
	 * @param statusBar the counters
	 * @param lookAndFeel the look and feel
	 */
	public EssayMediator(final EssayDocument document, final EssayButtonPanel toolbar, final EssayCountersPanel statusBar,
			final LookAndFeelController lookAndFeel) {
		Validator.notNull("document", document);
		Validator.notNull("toolbar", toolbar);
		Validator.notNull("statusBar", statusBar);
		Validator.notNull("lookAndFeel", lookAndFeel);
		this.document = document;
		this.toolbar = toolbar;
		this.statusBar = statusBar;
		this.lookAndFeel = lookAndFeel;
		document.setMediator(this);
		toolbar.setMediator(this);
		statusBar.setMediator(this);
		document.addUndoableEditListener(toolbar);
		document.addDocumentListener(new ChangeForwarder());
		createActions();
	}

	private void createActions() {
		actions.put(CUT, new EssayAction(CUT));
		actions.put(COPY, new EssayAction(COPY));
		actions.put(PASTE, new EssayAction(PASTE));
		actions.put(UNDO, new EssayAction(UNDO));
		actions.put(REDO, new EssayAction(REDO));
		actions.put(BOLD, new EssayAction(BOLD));
		actions.put(ITALIC, new EssayAction(ITALIC));
		actions.put(UNDERLINE, new EssayAction(UNDERLINE));
		actions.put(EQUATION_EDITOR, new EssayAction(EQUATION_EDITOR));
	}

	/**
	 * @param ident the ident of a tool bar button
	 * @return its action, or <code>null</code> for an unknown ident
	 */
	public Action getAction(final String ident) {
		return actions.get(ident);
	}

	public void setComponent(final EssayTextAreaComponent component) {
		this.component = component;
	}

	/**
	 * Shows the essay document in the text pane.
	 *
	 * @param textPane the text pane of the essay
	 */
	public void setTextPane(final JTextPaneExtended textPane) {
		Validator.notNull("textPane", textPane);
		this.textPane = textPane;
		textPane.setDocument(document);
		textPane.addCaretListener(document);
	}

	public void setMathEditor(final MathEditor mathEditor) {
		this.mathEditor = mathEditor;
	}

	/**
	 * @param templates renders the equation editor dialog: the editor with its symbol palette
	 */
	public void setTemplates(final TemplateComponentFactory templates) {
		this.templates = templates;
	}

	public EssayDocument getInputDocument() {
		return document;
	}

	public EssayButtonPanel getToolbar() {
		return toolbar;
	}

	public EssayCountersPanel getStatusBar() {
		return statusBar;
	}

	public CoalescingUndoManager getUndoManager() {
		return undoManager;
	}

	public LookAndFeelController getLookAndFeelController() {
		return lookAndFeel;
	}

	public EssayToolbarType getToolbarType() {
		return toolbarType;
	}

	/**
	 * Sets the tool bar shown; this is the last setting of the configuration: the tool bar and the
	 * counters are built.
	 *
	 * @param toolbarType the buttons shown
	 */
	public void setToolbarType(final EssayToolbarType toolbarType) {
		Validator.notNull("toolbarType", toolbarType);
		this.toolbarType = toolbarType;
		toolbar.configure();
		toolbar.configureColor();
		statusBar.configure();
		statusBar.configureColor();
		statusBar.updateLabels(getPlainText());
	}

	public void setShowCharacterCount(final boolean show) {
		this.showCharacterCount = show;
	}

	public void setShowWordCount(final boolean show) {
		this.showWordCount = show;
	}

	public void setShowEquationEditor(final boolean show) {
		this.showEquationEditor = show;
	}

	public boolean isCharacterCountVisible() {
		return showCharacterCount;
	}

	public boolean isWordCountVisible() {
		return showWordCount;
	}

	/**
	 * @return <code>true</code> if formulas can be entered (the equation editor is shown and given)
	 */
	public boolean isEquationEditorEnabled() {
		return showEquationEditor && mathEditor != null;
	}

	/**
	 * @return <code>true</code> if the equation editor was used for this essay
	 */
	public boolean isMathEditorInUse() {
		return mathEditorInUse;
	}

	/**
	 * Marks the style buttons of the styles at the caret.
	 */
	public void setStyleState(final boolean bold, final boolean italic, final boolean underline) {
		toolbar.updateButtonStates(bold, italic, underline);
	}

	/**
	 * Enables or disables the input of the essay.
	 *
	 * @param inputEnabled <code>true</code> if the candidate may edit the essay (the enabled state
	 *        handed to the component)
	 */
	public void setDisabled(final boolean inputEnabled) {
		if (textPane != null) {
			textPane.setEditable(inputEnabled);
		}
		toolbar.setInputEnabled(inputEnabled);
	}

	public void applyColorScheme(final ColorSchemeWrapper colorScheme) {
		toolbar.configureColor();
		statusBar.configureColor();
	}

	public void applyPanelStyle(final PanelStyle style) {
		toolbar.apply(style);
		statusBar.apply(style);
	}

	/**
	 * Sizes the formulas after the text font.
	 *
	 * @param font the font of the essay text
	 */
	public void setFont(final Font font) {
		if (font != null) {
			document.setScaledFontSize(font.getSize());
		}
	}

	/**
	 * @return the whole essay as an insertion of its HTML
	 */
	public InputDescriptor createDescriptor() {
		final String html = getHtml(0, document.getLength());
		return new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.INSERT, 0, html.length(), html);
	}

	/**
	 * Applies an essay change, or all changes of a compound input, without reporting them back.
	 *
	 * @param descriptor an {@link IncrementalHTMLInput} or a compound input of them
	 * @param isDiff <code>true</code> if the descriptor changes the essay, <code>false</code> if
	 *        it replaces it
	 */
	public void applyDescriptor(final InputDescriptor descriptor, final boolean isDiff) {
		applying = true;
		try {
			if (!isDiff) {
				document.remove(0, document.getLength());
				undoManager.die();
			}
			if (descriptor instanceof IncrementalHTMLInput) {
				applyChange((IncrementalHTMLInput) descriptor);
			} else if (descriptor instanceof Iterable) {
				for (final Object change : (Iterable<?>) descriptor) {
					applyChange((IncrementalHTMLInput) change);
				}
			} else if (descriptor != null) {
				throw new IllegalArgumentException("Not an essay input: " + descriptor);
			}
		} catch (final RuntimeException e) {
			throw e;
		} catch (final Exception e) {
			throw new IllegalArgumentException("Cannot apply the essay input " + descriptor, e);
		} finally {
			applying = false;
		}
		statusBar.updateLabels(getPlainText());
		toolbar.updateState();
	}

	private void applyChange(final IncrementalHTMLInput change) throws Exception {
		switch (change.getChangeType()) {
		case INSERT:
			document.insertHTML(change.getOffset(), change.getHtml());
			break;
		case REPLACE:
			document.replaceHTML(change.getOffset(), change.getRawLength(), change.getHtml());
			break;
		case REMOVE:
			document.remove(change.getOffset(), change.getRawLength());
			break;
		default:
			throw new IllegalArgumentException("Unknown change " + change);
		}
	}

	/**
	 * Opens the equation editor; the formula entered is inserted at the caret, or replaces the
	 * formula edited.
	 *
	 * @param formula the formula edited, or <code>null</code> for a new one
	 */
	public void showEquationEditor(final MathRenderer formula) {
		if (!isEquationEditorEnabled() || textPane == null) {
			return;
		}
		mathEditorInUse = true;
		mathEditor.setMathML(formula == null ? "" : formula.getPresentationMathML());
		final int answer = JOptionPane.showConfirmDialog(textPane,
				templates.createComponent(TemplateType.EQUATION_EDITOR, null), null, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
		final String mathML = mathEditor.getMathML();
		mathEditor.reset();
		if (answer != JOptionPane.OK_OPTION || mathML.trim().isEmpty()) {
			document.cancelMathMLInsertion();
			return;
		}
		try {
			document.insertMathML(textPane.getCaretPosition(), mathML, mathML);
		} catch (final BadLocationException e) {
			LOG.error("cannot insert the formula", e);
		}
	}

	private String getHtml(final int start, final int end) {
		try {
			return document.exportAsHTML(start, end);
		} catch (final BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	private String getPlainText() {
		try {
			return document.getText(0, document.getLength());
		} catch (final BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands each change of the document to the essay component and updates the counters. */
	private final class ChangeForwarder implements DocumentListener {

		@Override
		public void insertUpdate(final DocumentEvent event) {
			final String html = getHtml(event.getOffset(), event.getOffset() + event.getLength());
			forward(new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.INSERT, event.getOffset(), html.length(), html));
		}

		@Override
		public void removeUpdate(final DocumentEvent event) {
			forward(new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.REMOVE, event.getOffset(), event.getLength(), ""));
		}

		@Override
		public void changedUpdate(final DocumentEvent event) {
			final String html = getHtml(event.getOffset(), event.getOffset() + event.getLength());
			forward(new IncrementalHTMLInput(IncrementalHTMLInput.ChangeType.REPLACE, event.getOffset(), event.getLength(), html));
		}

		private void forward(final IncrementalHTMLInput change) {
			statusBar.updateLabels(getPlainText());
			if (!applying && component != null) {
				component.dispatchHtmlInput(change);
			}
		}
	}

	/** A tool bar action. */
	private final class EssayAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		private final String ident;

		EssayAction(final String ident) {
			super(ident);
			this.ident = ident;
		}

		@Override
		public void actionPerformed(final ActionEvent event) {
			if (textPane == null) {
				return;
			}
			if (CUT.equals(ident)) {
				textPane.cut();
			} else if (COPY.equals(ident)) {
				textPane.copy();
			} else if (PASTE.equals(ident)) {
				textPane.paste();
			} else if (UNDO.equals(ident)) {
				synchronized (undoManager) {
					if (undoManager.canUndo()) {
						undoManager.undo();
					}
				}
				toolbar.updateState();
			} else if (REDO.equals(ident)) {
				synchronized (undoManager) {
					if (undoManager.canRedo()) {
						undoManager.redo();
					}
				}
				toolbar.updateState();
			} else if (BOLD.equals(ident)) {
				document.bold();
			} else if (ITALIC.equals(ident)) {
				document.italic();
			} else if (UNDERLINE.equals(ident)) {
				document.underline();
			} else if (EQUATION_EDITOR.equals(ident)) {
				showEquationEditor(null);
			}
			textPane.requestFocusInWindow();
		}
	}
}
