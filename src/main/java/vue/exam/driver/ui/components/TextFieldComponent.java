package vue.exam.driver.ui.components;

import com.vue.core.ui.component.JFormattedTextFieldExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.accessibility.FocusCycleConfigurer;
import vue.exam.driver.ui.controller.FocusTracker;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.TextAlignment;
import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * Text input field with support for fonts, sizes, colors, input verification and filtering.  When a
 * {@link FlagOption} is applied, its checked state turns text anti-aliasing on or off.
 */
public class TextFieldComponent extends BaseInputComponent implements InputEventHandler {

  /**
   * Resource key used to look up the field's properties.
   */
  private static final String resourceKey = decode("|Y\\WlB\016zPl]iAWl]FN@l\001l@LbnNKelJL"); // "System.UserInterface.LookAndFeel"

  /**
   * Input map key without a bound action, used to swallow a key stroke.
   */
  private static final Object keyAction = new AbstractAction() {
    private static final long serialVersionUID = 8891194336375278318L;

    @Override
    public void actionPerformed(final ActionEvent event) {
    }
  };

  /**
   * Screen resolution in pixels per inch.
   */
  private static final int SCREEN_PPI = 96;

  /**
   * Encoded string literals.
   */
  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode("[EWWOFECGO@N["), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode("")
  }; // 4: "textFieldFont"

  /**
   * Font.
   */
  private Font font;

  /**
   * Look and feel controller.
   */
  private final LookAndFeelController lookAndFeel;

  /**
   * Resource container.
   */
  private final ResourceContainer resources;

  /**
   * Text component.
   */
  private JFormattedTextFieldExtended textField;

  /**
   * Listener registered on the document.
   */
  private final DocumentListener documentListener;

  /**
   * Document backing the text component.
   */
  private final FilteredDocument document = new FilteredDocument();

  /**
   * Focus tracker that the text field is registered with.
   */
  private FocusTracker binder;

  /**
   * Whether a focus gain is passed on to the base class.
   */
  private boolean focusPending;

  /**
   * Constructs a new {@link TextFieldComponent} instance.
   *
   * @param lookAndFeel  Look and feel controller.
   * @param resources    Resource container.
   * @param focusTracker Focus tracker that the text field is registered with.
   */
  public TextFieldComponent(final LookAndFeelController lookAndFeel, final ResourceContainer resources,
                            FocusTracker focusTracker) {
    super(false);

    Validator.notNull(STRINGS[0], lookAndFeel);
    Validator.notNull(STRINGS[1], resources);

    this.lookAndFeel = lookAndFeel;
    this.resources = resources;

    this.documentListener = new TextFieldDocumentListener(this);
    this.document.addDocumentListener(documentListener);
    this.binder = focusTracker;
  }

  /**
   * Decodes an encoded string literal.
   */
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      final int mask;
      switch (index % 5) {
        case 0:
          mask = 47;
          break;
        case 1:
          mask = 32;
          break;
        case 2:
          mask = 47;
          break;
        case 3:
          mask = 35;
          break;
        default:
          mask = 9;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * {@inheritDoc}
   *
   * @return Returns `true` if accessibility is enabled.
   */
  @Override
  public boolean acceptsInitialFocus() {
    return FocusCycleConfigurer.isAccessibilityEnabled();
  }

  /**
   * Apply colors stored in the look & feel to the component.
   */
  private void applyColors() {

    final Color backgroundColor = lookAndFeel.getBackgroundColor();
    final Color foregroundColor = lookAndFeel.getForegroundColor();
    textField.setBackground(backgroundColor);
    textField.setCaretColor(foregroundColor);
    textField.setForeground(foregroundColor);
    textField.setSelectedTextColor(foregroundColor);
    textField.setSelectionColor(lookAndFeel.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND));
    textField.setSelectedTextColor(lookAndFeel.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND));

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void focusGained(final FocusEvent focusEvent) {

    if (focusPending) {
      super.focusGained(focusEvent);
    }

    setFocused();
    focusPending = true;
  }

  /**
   * {@inheritDoc}
   *
   * @return {@link StringInput}
   */
  @Override
  public Class<StringInput> getInputClass() {
    return StringInput.class;
  }

  /**
   * {@inheritDoc}
   *
   * @return Returns `true`.
   */
  @Override
  public boolean isFixedHeight() {
    return true;
  }

  /**
   * {@inheritDoc}
   *
   * @return Returns `true`.
   */
  @Override
  public boolean isFixedWidth() {
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onApply(final ColorSchemeWrapper activationEvent) {

    super.onApply(activationEvent);
    applyColors();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onApply(final DocumentFont documentFont) {

    super.onApply(documentFont);
    font = UserInterfaceUtilities.getDPIAdjustedFont(documentFont.getFont(), SCREEN_PPI);
    textField.setFont(lookAndFeel.adjustFont(font));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onApply(final FlagOption flagOption) {

    super.onApply(flagOption);
    textField.setAntiAliasingEnabled(flagOption.isChecked());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onApply(final PanelStyle panelStyle) {

    super.onApply(panelStyle);
    textField.setFont(UserInterfaceUtilities.scaleFont(font, panelStyle.getZoomFactor()));
  }

  /**
   * {@inheritDoc}
   *
   * @throws IllegalArgumentException
   *           if the font is not a valid {@link LookAndFeelController.FontCategory}
   */
  @Override
  protected void onConfigure(final ContentNode contentNode) {

    Validator.notNull(STRINGS[7], contentNode);
    Validator.isEqual(STRINGS[8], NodeType.TEXT_FIELD, contentNode.getContentType());

    if (textField == null) {
      textField = new JFormattedTextFieldExtended();
      textField.setDocument(document);
      textField.setInputVerifier(new FormattedFieldVerifier());

      // Ctrl+Shift+O is swallowed by the field.
      textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK),
                                  keyAction);

      if (FocusCycleConfigurer.isAccessibilityEnabled()) {
        InputMap inputMap = textField.getInputMap();

        while (inputMap != null) {
          inputMap.remove(KeyStroke.getKeyStroke(STRINGS[5]));
          inputMap = inputMap.getParent();
        }
      }
    }

    textField.setAntiAliasingEnabled(lookAndFeel.isAntiAliasingEnabled());

    final String fontName = resources.getPropertyResource(resourceKey, STRINGS[4]);
    final LookAndFeelController.FontCategory fontCategory = LookAndFeelController.FontCategory.forName(fontName);

    if (fontCategory == null) {
      throw new IllegalArgumentException(STRINGS[6] + fontName);
    }

    font = lookAndFeel.getFont(fontCategory, SCREEN_PPI);
    textField.setFont(lookAndFeel.adjustFont(font));

    // Set alignment
    String alignmentString = (String) contentNode.getAttribute(AttributeKey.TEXT_ALIGNMENT);

    if (alignmentString == null || alignmentString.length() <= 0) {
      alignmentString = resources.getPropertyResource(resourceKey, STRINGS[10]);
    }

    textField.setHorizontalAlignment(TextAlignment.fromString(alignmentString).getAlignmentValue());

    // Set width in columns
    final Integer columns = (Integer) contentNode.getAttribute(AttributeKey.TEXT_FIELD_SIZE);

    textField.setColumns(columns);

    applyColors();

    // Set accessible description
    final String description = resources.getPropertyResource(STRINGS[3], STRINGS[9]);
    textField.getAccessibleContext().setAccessibleDescription(description);

    // Register the field.
    binder.track(textField);
  }

  /**
   * {@inheritDoc}
   *
   * @return {@link #textField}
   */
  @Override
  protected JComponent createComponent() {
    return textField;
  }

  /**
   * {@inheritDoc}
   *
   * @return {@link StringInput}
   */
  @Override
  protected InputDescriptor createDescriptor() {
    return new StringInput(textField.getText());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void applyDescriptor(final InputDescriptor inputDescriptor, final boolean isAccessible) {
    Validator.notNull(STRINGS[2], inputDescriptor);

    if (!isAccessible) {
      document.removeDocumentListener(documentListener);
    }

    try {
      if (document.getLength() > 0) {
        document.remove(0, document.getLength());
      }

      final String inputText = ((StringInput) inputDescriptor).getText();

      document.insertString(0, inputText, null);

    } catch (final BadLocationException e) {
      // Ignored.
    }

    if (!isAccessible) {
      document.addDocumentListener(documentListener);
    }
  }

  /**
   * {@inheritDoc}
   *
   * @param isEnabled boolean indicating whether the component should be enabled or disabled.
   */
  @Override
  protected void updateState(final boolean isEnabled) {
    textField.setEnabled(isEnabled);
    applyColors();
  }

  /**
   * {@inheritDoc}
   *
   * @param componentState2 currently ignored.
   */
  @Override
  protected void applyStyle(final ComponentState2 componentState2) {
  }

  /**
   * {@inheritDoc}
   *
   * @param viewMode currently ignored.
   */
  @Override
  protected void applyViewMode(final ViewMode viewMode) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean setInitialFocus() {
    final boolean success = textField.requestFocusInWindow();

    textField.getCaret().setDot(0);
    focusPending = false;

    return success;
  }

  /**
   * {@inheritDoc}
   *
   * @param listener input listener.
   */
  @Override
  public void addValidationListener(final ChangeListener2 listener) {
    document.addValidationListener(listener);
  }

  /**
   * {@inheritDoc}
   *
   * @param listener input listener.
   */
  @Override
  public void removeValidationListener(final ChangeListener2 listener) {
    document.removeValidationListener(listener);
  }

  /**
   * {@inheritDoc}
   *
   * @param inputValidator input validator to be set.
   */
  @Override
  public void setInputValidator(@Nullable final InputValidator inputValidator) {
    document.setInputValidator(inputValidator);
  }

  @Override
  public void handleInputEvent(InputEvent inputEvent) {
    dispatchInputEvent(inputEvent);
  }
}
