/*
 * Builds the essay answer area: a panel with a toolbar row, a scrolling text pane and, when the
 * mediator's status bar asks to be shown, a status bar row. The constructor hands the text pane
 * and math editor to the mediator, which owns the input document, toolbar, descriptors and
 * validation. Most methods of this class only forward to the mediator. onConfigure must run before
 * the panel is laid out or coloured, because it creates the scroll pane that layoutPanel and
 * applyColors use. The onApply overloads then restyle fonts, colours and anti-aliasing as options
 * change.
 */
package vue.exam.driver.ui.components;

import com.vue.core.ui.component.JTextPaneExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.mathequation.MathEditor;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.KeyboardFocusManager;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.accessibility.FocusCycleConfigurer;
import vue.exam.driver.ui.components.essay.EssayMediator;
import vue.exam.driver.ui.components.essay.EssayTransferHandler;
import vue.exam.driver.ui.components.essay.IncrementalHTMLInput;
import vue.exam.driver.ui.controller.FocusTracker;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelController.ColorCategory;
import vue.exam.driver.ui.controller.LookAndFeelController.FontCategory;
import vue.exam.driver.ui.controllers.EssayToolbarType;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

public final class EssayTextAreaComponent extends BaseInputComponent implements
		InputEventHandler {

	public final static String fontKey = decode("q\024\020[\010OC6\\\010P$\015[\010P\013\002L\010\014(\020\\\014["); // "System.UserInterface.Essay"
	public static final int MIN_LINES = 4;
	/**
	 * Reference DPI passed to the font lookup in onConfigure and to the DPI adjustment in
	 * onApply(DocumentFont).
	 */
	public final static int BASE_DPI = 96;
	private final JComponent panel;
	private final LookAndFeelController lookAndFeelController;
	private final MathEditor mathEditor;
	private final EssayMediator mediator;
	private final ResourceContainer resourceContainer;
	private final JTextPaneExtended textPane;

	/**
	 * Base font before the panel zoom is applied; onApply(PanelStyle) scales from this value, so
	 * repeated zoom changes do not compound.
	 */
	private java.awt.Font font;

	/**
	 * Null until onConfigure calls createScrollPane; layoutPanel and applyColors dereference it.
	 */
	private JScrollPane scrollPane;

	// encoded texts, decoded once when the class is loaded
	private static final String[] STRINGS = { decode(""), decode(""),
			decode(""), decode("v,!"), /* "TAB" */ decode(""), decode(""), decode(""),
			decode(""), decode("D\002\015["), /* "font" */ decode("") };

	/**
	 * Only the look-and-feel controller, resource container and mediator are null-checked;
	 * focusTracker is used directly and mathEditor is stored unchecked.
	 */
	public EssayTextAreaComponent(
			LookAndFeelController lookAndFeelController,
			ResourceContainer resourceContainer, EssayMediator mediator,
			FocusTracker focusTracker, MathEditor mathEditor) {
		super(false);

		Validator.notNull(STRINGS[4], lookAndFeelController);
		Validator.notNull(STRINGS[5], resourceContainer);
		Validator.notNull(STRINGS[1], mediator);

		this.resourceContainer = resourceContainer;
		this.lookAndFeelController = lookAndFeelController;
		this.mediator = mediator;
		this.mathEditor = mathEditor;

		this.panel = new JPanel();

		this.mediator.setComponent(this);

		this.textPane = new JTextPaneExtended();
		this.textPane
				.getAccessibleContext()
				.setAccessibleDescription(
						this.resourceContainer.getPropertyResource(
								STRINGS[0], STRINGS[2]));
		this.mediator.setTextPane(textPane);
		this.mediator.setMathEditor(mathEditor);

		focusTracker.track(this.textPane);
		if (FocusCycleConfigurer.isAccessibilityEnabled()) {

			// remove the key stroke from every input map of the text pane
			InputMap inputMap = this.textPane.getInputMap();
			// Walks up the parent chain so the binding is removed at every level; a binding left
			// in a parent map would still be found for the key.
			while (inputMap != null) {
				inputMap.remove(KeyStroke.getKeyStroke(STRINGS[3]));
				inputMap = inputMap.getParent();
			}
			// Tab and Shift+Tab move the focus, as Ctrl+Tab and Ctrl+Shift+Tab do
			KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			// JEditorPane-based panes replace the default traversal keys with Ctrl-modified ones;
			// copying the manager's defaults back restores the standard keys on this pane.
			this.textPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
					manager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
			this.textPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
					manager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		}
	}

	@Override
	public boolean acceptsInitialFocus() {
		return true;
	}

	/**
	 * This just passes along the listener to the validator
	 */
	@Override
	public void addValidationListener(ChangeListener2 listener) {
		mediator.getInputDocument().addValidationListener(listener);
	}

	@Override
	protected void applyStyle(ComponentState2 newState) {
		// nothing to apply
	}

	@Override
	protected void applyViewMode(ViewMode viewMode) {
		// nothing to apply
	}

	/**
	 * Grid rows: toolbar at row 0, the scroll pane at row 1 taking all extra space (weighty 1),
	 * then the optional status bar.
	 */
	private void layoutPanel() {
		panel.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1;
		constraints.weighty = 1.0d;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = UserInterfaceUtilities.EMPTY_INSETS;

		panel.add(scrollPane, constraints);

		constraints.gridy = 0;
		constraints.weighty = 0.0d;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// Container.add returns the added component, so the toolbar itself, not the box, is placed
		// in the cell.
		panel.add(Box.createHorizontalBox().add(mediator
				.getToolbar()), constraints);

		// With a status bar, it takes row 2 and gridy ends at 3; without one, gridy stays at 2.
		int gridy = 2;
		if (mediator.getStatusBar().shouldDisplay()) {
			constraints.gridy = gridy++;
			constraints.weighty = 0.0d;
			panel.add(Box.createHorizontalBox().add(mediator
					.getStatusBar()), constraints);
		}

		constraints.gridy = gridy;
		constraints.weighty = 0.0d;

		Dimension toolbarSize = mediator.getToolbar().getPreferredSize();
		// Width follows the toolbar's preferred width so no toolbar button is clipped; the height
		// is fixed at 250 pixels for both minimum and preferred size.
		panel.setMinimumSize(new Dimension(toolbarSize.width, 250));
		panel.setPreferredSize(new Dimension(toolbarSize.width, 250));

	}

	@Override
	protected JComponent createComponent() {
		return panel;
	}

	@Override
	protected InputDescriptor createDescriptor() {
		return mediator.createDescriptor();
	}

	/**
	 * detaches this component from the text pane's focus events
	 */
	@Override
	protected void onClear() {
		super.onClear();
		if (textPane != null) {
			textPane.removeFocusListener(this);
		}
	}

	@Override
	protected void updateState(boolean disabled) {
		mediator.setDisabled(disabled);
	}

	/**
	 * Both background variables read the same BACKGROUND colour. Requires scrollPane, so it can
	 * only run after onConfigure.
	 */
	private void applyColors() {
		Color conditionalBackgroundColor = lookAndFeelController
				.getColor(ColorCategory.BACKGROUND);
		Color foregroundColor = lookAndFeelController
				.getColor(ColorCategory.FOREGROUND);
		Color backgroundColor = lookAndFeelController
				.getColor(ColorCategory.BACKGROUND);

		// Five-pixel padding between the text and the pane edge on every side.
		textPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		textPane.setBackground(backgroundColor);
		textPane.setCaretColor(foregroundColor);
		textPane.setForeground(foregroundColor);
		textPane.setSelectionColor(lookAndFeelController
				.getColor(ColorCategory.HIGHLIGHT_BACKGROUND));
		textPane.setSelectedTextColor(lookAndFeelController
				.getColor(ColorCategory.HIGHLIGHT_FOREGROUND));

		// compound border
		Border lineBorder = BorderFactory.createLineBorder(
				lookAndFeelController.getColor(ColorCategory.BACKGROUND), 1);
		// The panel border is a 1-pixel background-coloured line outside a 2-pixel line in the
		// TWOCOLORBORDER colour.
		Border twoColorBorder = BorderFactory.createLineBorder(
				lookAndFeelController.getColor(ColorCategory.TWOCOLORBORDER),
				2);

		panel.setBorder(BorderFactory
				.createCompoundBorder(lineBorder, twoColorBorder));

		panel.setBackground(conditionalBackgroundColor);

		scrollPane.setBackground(conditionalBackgroundColor);
		// updateUI rebuilds the UI delegates so the scroll pane and both scroll bars pick up the
		// current look-and-feel colours.
		scrollPane.updateUI();
		scrollPane.getHorizontalScrollBar().updateUI();
		scrollPane.getVerticalScrollBar().updateUI();
	}

	private JScrollPane createScrollPane() {

		JScrollPane scrollPane = new JScrollPane();
		scrollPane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Scroll bars are kept out of the focus cycle so Tab moves from the text pane to the next
		// component.
		scrollPane.getHorizontalScrollBar().setFocusable(false);
		scrollPane.getVerticalScrollBar().setFocusable(false);

		scrollPane.getViewport().add(textPane);
		// A zero preferred size keeps the viewport from asking for the full text size; the grid
		// weights and the panel's fixed size decide how big it gets.
		scrollPane.getViewport().setPreferredSize(new Dimension(0, 0));
		// set border to null as it may draw 3D borders
		scrollPane.setBorder(null);

		return scrollPane;
	}

	@Override
	public Class<IncrementalStringInput> getInputClass() {
		return IncrementalStringInput.class;
	}

	@Override
	public void handleInputEvent(InputEvent ev) {
		this.dispatchInputEvent(ev);
	}

	@Override
	public boolean isFixedHeight() {
		return false;
	}

	@Override
	public boolean isFixedWidth() {
		return false;
	}

	/**
	 * Wraps the HTML input in an event sourced from this component and sends it to the registered
	 * input listeners.
	 */
	public void dispatchHtmlInput(IncrementalHTMLInput htmlInput) {
		InputEvent inputEvent = new InputEvent(this, htmlInput);
		dispatchInputEvent(inputEvent);
	}

	@Override
	protected void onApply(ColorSchemeWrapper colorScheme) {
		super.onApply(colorScheme);
		applyColors();
		mediator.applyColorScheme(colorScheme);
	}

	@Override
	protected void onApply(DocumentFont fontFamily) {
		super.onApply(fontFamily);
		// The DPI-adjusted font is kept as the zoom base; only the further adjusted copy from the
		// look-and-feel controller is shown.
		font = UserInterfaceUtilities.getDPIAdjustedFont(fontFamily.getFont(),
				BASE_DPI);
		java.awt.Font displayFont = lookAndFeelController.adjustFont(font);

		textPane.setFont(displayFont);
		mediator.setFont(displayFont);
	}

	/**
	 * enables/disables anti-aliased mode for this component
	 *
	 * @param antiAliasing
	 *                enables/disables anti-aliased mode for this component
	 */
	@Override
	protected void onApply(FlagOption antiAliasing) {
		super.onApply(antiAliasing);
		textPane.setAntiAliasingEnabled(antiAliasing.isChecked());
	}

	@Override
	protected void onApply(PanelStyle panelStyle) {
		super.onApply(panelStyle);
		mediator.applyPanelStyle(panelStyle);

		// Scales the stored base font by the zoom factor, so a factor of 1.0 returns the pane to
		// the base size.
		Font newFont = UserInterfaceUtilities.scaleFont(font, panelStyle
				.getZoomFactor());
		textPane.setFont(newFont);
		mediator.setFont(newFont);
	}

	/**
	 * Precondition: a non-null node of type ESSAY_TEXT_AREA. The font category comes from a
	 * resource property, and a name that FontCategory does not know raises
	 * IllegalArgumentException before any component is built.
	 */
	@Override
	protected void onConfigure(ContentNode contentNode) {
		Validator.notNull(STRINGS[7], contentNode);
		Validator.isEqual(STRINGS[6],
				NodeType.ESSAY_TEXT_AREA, contentNode.getContentType());

		String presetKey = resourceContainer.getPropertyResource(fontKey,
				STRINGS[8]);

		FontCategory category = FontCategory.forName(presetKey);

		if (category == null) {
			throw new IllegalArgumentException(STRINGS[9]
					+ presetKey);
		}

		font = lookAndFeelController.getFont(category, BASE_DPI);
		textPane.setAntiAliasingEnabled(lookAndFeelController.isAntiAliasingEnabled());

		Font displayFont = lookAndFeelController.adjustFont(font);
		textPane.setFont(displayFont);
		mediator.setFont(displayFont);
		// Must come before layoutPanel and applyColors below, which both use scrollPane.
		scrollPane = createScrollPane();

		String essayToolbar = (String) contentNode
				.getAttribute(AttributeKey.ESSAY_TOOLBAR);
		EssayToolbarType toolbarType = EssayToolbarType.fromString(essayToolbar);
		// Passes true only when the toolbar type is ALL or STYLE_ONLY; every other type, including
		// an unrecognised attribute value, passes false.
		textPane.setTransferHandler(new EssayTransferHandler(
				EssayToolbarType.ALL.equals(toolbarType)
						|| EssayToolbarType.STYLE_ONLY.equals(toolbarType),
				resourceContainer));

		// Boolean.TRUE.equals treats a missing or non-Boolean attribute as false.
		mediator.setShowCharacterCount(Boolean.TRUE.equals(contentNode
				.getAttribute(AttributeKey.SHOW_CHARACTER_COUNT)));
		mediator.setShowWordCount(Boolean.TRUE.equals(contentNode
				.getAttribute(AttributeKey.SHOW_WORD_COUNT)));
		mediator.setShowEquationEditor(Boolean.TRUE.equals(contentNode
				.getAttribute(AttributeKey.SHOW_EQUATION_EDITOR)));
		mediator.setToolbarType(toolbarType);

		layoutPanel();
		applyColors();
		panel.removeFocusListener(this);
		// The focus listener goes on the text pane; onClear removes it from the same pane.
		this.textPane.addFocusListener(this);
	}

	@Override
	public void onRelease() {
		// The shared math editor is reset only when the mediator reports that this essay is using
		// it.
		if (mediator.isMathEditorInUse()) {
			mathEditor.reset();
		}
	}

	@Override
	protected void applyDescriptor(InputDescriptor descriptor, boolean isDiff) {
		mediator.applyDescriptor(descriptor, isDiff);
	}

	/**
	 * removes the given validation listener. Does nothing if the listener is not
	 * actually listening
	 */
	@Override
	public void removeValidationListener(ChangeListener2 listener) {
		mediator.getInputDocument().removeValidationListener(listener);
	}

	/**
	 * request focus iff the responsible window is in focus. Ensures the caret is
	 * at the beginning of the text pane
	 *
	 * @return false iff the window who is responsible for focus is not the
	 *         current window
	 */
	@Override
	public boolean setInitialFocus() {
		// The caret moves to the start even if the focus request fails; the result only reports
		// whether the request could be made.
		boolean result = textPane.requestFocusInWindow();
		textPane.getCaret().setDot(0);
		return result;
	}

	/**
	 * sets the input validator
	 */
	@Override
	public void setInputValidator(@Nullable InputValidator inputValidator) {
		mediator.getInputDocument().setInputValidator(inputValidator);
	}

	public JTextPaneExtended getTextPane() {
		return textPane;
	}

	/**
	 * XORs each character with a key picked by its index modulo 5 and interns the result. Since
	 * XOR undoes itself, applying the same keys twice gives back the input.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 34;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 99;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 109;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
