package vue.exam.driver.ui.components;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.accessibility.AccessibleRole;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.content.ViewModeAware;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.BooleanInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * A toggle button which can be configured with either check box or radio button icons.
 *
 */
public final class ToggleButtonComponent extends BaseInputComponent implements ItemListener, ViewModeAware {

  /**
   * Encoded string literals.
   */
  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode("")
  };

  /**
   * Set of accepted NodeType values.
   */
  private static final Collection<NodeType> validNodeTypes =
      Collections.unmodifiableCollection(Arrays.asList(NodeType.RADIO_BUTTON, NodeType.CHECK_BOX));
  /**
   * The toggle button.
   */
  private final HighlightingButton button;
  /**
   * Error handler for caught exceptions.
   */
  private final ErrorHandler errorHandler;
  /**
   * Controls the look and feel.
   */
  private final LookAndFeelController lookAndFeel;
  /**
   * Container for resource properties.
   */
  private final ResourceContainer resources;
  /**
   * Icon used for selected toggles.
   */
  private ImageIcon selectedIcon;
  /**
   * Image name for the selected icon.
   */
  private final String selectedImageName;
  /**
   * Icon used for unselected toggles.
   */
  private ImageIcon unselectedIcon;
  /**
   * Image name for the unselected icon.
   */
  private final String unselectedImageName;
  /**
   * Style state that supplies the button label.
   */
  private LabeledValue label;

  /**
   * The view mode for this component.
   */
  private ViewMode viewMode = ViewMode.CANDIDATE;

  /**
   * The accessible role of this component.
   */
  private AccessibleRole accessibleRole;

  /**
   * Constructs a new ToggleButtonComponent.
   *
   * @param selectedImageName   Selected image resource name.
   * @param unselectedImageName Unselected image resource name.
   * @param lookAndFeel         Look and feel controller.
   * @param resources           Container for resource properties.
   * @param errorHandler        Error handler.
   * @param accessibleRole      Accessible role, either radio button or check box.
   *
   * @throws IllegalArgumentException if {@code accessibleRole} is neither a radio button nor a check box.
   */
  public ToggleButtonComponent(final String selectedImageName, final String unselectedImageName,
                               final LookAndFeelController lookAndFeel,
                               final ResourceContainer resources, final ErrorHandler errorHandler,
                               final AccessibleRole accessibleRole) {
    super(false);

    Validator.notNull(STRINGS[4], lookAndFeel);
    Validator.notNull(STRINGS[3], resources);
    Validator.notNull(STRINGS[2], errorHandler);

    if (!AccessibleRole.RADIO_BUTTON.equals(accessibleRole) && !AccessibleRole.CHECK_BOX.equals(accessibleRole)) {
      throw new IllegalArgumentException(STRINGS[1] + accessibleRole);
    }

    this.selectedImageName = selectedImageName;
    this.unselectedImageName = unselectedImageName;
    this.lookAndFeel = lookAndFeel;
    this.resources = resources;
    this.errorHandler = errorHandler;
    this.accessibleRole = accessibleRole;
    this.button = new HighlightingButton(this);

    updateIcons();
    button.setMargin(new Insets(0, 2, 0, 2));
    button.setLabelFont(lookAndFeel.getFont(LookAndFeelController.FontCategory.TOOLTIP, 96));
    button.addItemListener(this);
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
          mask = 121;
          break;
        case 1:
          mask = 106;
          break;
        case 2:
          mask = 73;
          break;
        case 3:
          mask = 38;
          break;
        default:
          mask = 126;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * Fetch the icons and apply look & feel colors.
   */
  private void updateIcons() {

    unselectedIcon = resources.getImageResource(STRINGS[9], unselectedImageName);
    button.setIcon(lookAndFeel.adaptIcon(unselectedIcon));
    button.setDisabledIcon(lookAndFeel.adaptIcon(unselectedIcon));
    selectedIcon = resources.getImageResource(STRINGS[9], selectedImageName);
    button.setSelectedIcon(lookAndFeel.adaptIcon(selectedIcon));
    button.setDisabledSelectedIcon(lookAndFeel.adaptIcon(selectedIcon));
    button.setOpaque(false);
    button.setFocusColor(lookAndFeel.getColor(LookAndFeelController.ColorCategory.FOCUS));
    button.setHighlightColor(lookAndFeel.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND));
    button.setHighlightBackgroundColor(lookAndFeel.getColor(LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND));
    button.setAccessibleRole(accessibleRole);
  }

  /**
   * {@inheritDoc}
   *
   * @return {@link BooleanInput}
   */
  @Override
  public Class<BooleanInput> getInputClass() {
    return BooleanInput.class;
  }

  public LabeledValue getLabel() {
    return label;
  }

  @Override
  public ViewMode getViewMode() {
    return viewMode;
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
   * Process an ItemEvent by creating an InputEvent with the current button value and
   * dispatching it to the listeners.
   */
  @Override
  public void itemStateChanged(final ItemEvent itemEvent) {

    try {
      dispatchInputEvent(new InputEvent(this, new BooleanInput(button.isSelected())));
    } catch (final Throwable throwable) {
      errorHandler.handleError(throwable);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onApply(final ColorSchemeWrapper activationEvent) {

    super.onApply(activationEvent);
    updateIcons();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onApply(final PanelStyle panelStyle) {

    super.onApply(panelStyle);

    final double scale = panelStyle.getZoomFactor();

    button.setIcon(UserInterfaceUtilities.scaleImageIcon(unselectedIcon, scale));
    button.setDisabledIcon(UserInterfaceUtilities.scaleImageIcon(unselectedIcon, scale));
    button.setSelectedIcon(UserInterfaceUtilities.scaleImageIcon(selectedIcon, scale));
    button.setDisabledSelectedIcon(UserInterfaceUtilities.scaleImageIcon(selectedIcon, scale));
  }

  /**
   * The content node must be of type NodeType.RADIO_BUTTON or NodeType.CHECK_BOX.
   *
   * @throws IllegalArgumentException if contentNode is not RADIO_BUTTON or CHECK_BOX.
   */
  @Override
  protected void onConfigure(final ContentNode contentNode) {

    Validator.notNull(STRINGS[7], contentNode);

    if (!validNodeTypes.contains(contentNode.getContentType())) {
      throw new IllegalArgumentException(STRINGS[6] + Arrays.toString(validNodeTypes.toArray())
                                         + STRINGS[5] + contentNode.getContentType() + '.');
    }
  }

  /**
   * @return {@link #button}
   */
  @Override
  protected JComponent createComponent() {
    return button;
  }

  /**
   * {@inheritDoc}
   *
   * @return {@link BooleanInput}
   */
  @Override
  protected InputDescriptor createDescriptor() {
    return new BooleanInput(button.isSelected());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onSelectedChanged(final boolean isSelected) {

    super.onSelectedChanged(isSelected);
    button.setHighlighted(isSelected);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void applyDescriptor(final InputDescriptor inputDescriptor, final boolean isAccessible) {

    if (!isAccessible) {
      button.removeItemListener(this);
    }

    button.setSelected(((BooleanInput) inputDescriptor).getValue());

    if (!isAccessible) {
      button.addItemListener(this);
    }
  }

  /**
   * {@inheritDoc}
   *
   * @param enabled boolean indicating whether the component should be enabled or disabled.
   */
  @Override
  protected void updateState(final boolean enabled) {
    button.setEnabled(enabled);
  }

  /**
   * Apply the style with the passed state.
   */
  @Override
  protected void applyStyle(final ComponentState2 state) {

    Validator.notNull(STRINGS[8], state);

    label = (LabeledValue) state;
    button.setLabel(label.getLabel());
  }

  /**
   * Apply the requested ViewMode.
   */
  @Override
  protected void applyViewMode(final ViewMode viewMode) {
    Validator.notNull(STRINGS[0], viewMode);

    this.viewMode = viewMode;
  }

  public void setComponentVisible(Boolean visible) {
    button.setVisible(visible);
  }
}
