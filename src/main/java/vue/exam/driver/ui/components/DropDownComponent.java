package vue.exam.driver.ui.components;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.ComboBoxInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.TransferablePairInput;

/**
 * Drop-down list of a drop-down item: shows the options of its {@link ComboBoxInput} in the item text font and
 * tells its listeners of each option the candidate chooses.
 */
public class DropDownComponent extends BaseInputComponent implements ActionListener {

  /**
   * Screen resolution in pixels per inch.
   */
  private static final int SCREEN_PPI = 96;

  private final LookAndFeelController lookAndFeel;

  private final JComboBox<TransferablePairInput> comboBox = new JComboBox<>();

  /**
   * The options offered, in order.
   */
  private List<TransferablePairInput> options = Collections.emptyList();

  private Font font;

  /**
   * @param lookAndFeel Look and feel controller (font and colours).
   */
  public DropDownComponent(final LookAndFeelController lookAndFeel) {
    super(false);
    Validator.notNull("lookAndFeel", lookAndFeel);
    this.lookAndFeel = lookAndFeel;
    comboBox.addActionListener(this);
  }

  @Override
  public Class<ComboBoxInput> getInputClass() {
    return ComboBoxInput.class;
  }

  @Override
  public boolean isFixedHeight() {
    return true;
  }

  @Override
  public boolean isFixedWidth() {
    return true;
  }

  private void applyColors() {
    comboBox.setBackground(lookAndFeel.getBackgroundColor());
    comboBox.setForeground(lookAndFeel.getForegroundColor());
  }

  @Override
  protected void onApply(final ColorSchemeWrapper activationEvent) {
    super.onApply(activationEvent);
    applyColors();
  }

  @Override
  protected void onApply(final PanelStyle panelStyle) {
    super.onApply(panelStyle);
    comboBox.setFont(UserInterfaceUtilities.scaleFont(font, panelStyle.getZoomFactor()));
  }

  @Override
  protected void onConfigure(final ContentNode contentNode) {
    font = lookAndFeel.getFont(LookAndFeelController.FontCategory.ITEM_TEXT, SCREEN_PPI);
    comboBox.setFont(lookAndFeel.adjustFont(font));
    applyColors();
  }

  @Override
  protected JComponent createComponent() {
    return comboBox;
  }

  @Override
  protected InputDescriptor createDescriptor() {
    return new ComboBoxInput((TransferablePairInput) comboBox.getSelectedItem(), options);
  }

  /**
   * Offers the options of the input and selects its option; the listeners are told of it when notify is set.
   */
  @Override
  protected void applyDescriptor(final InputDescriptor inputDescriptor, final boolean notify) {
    Validator.notNull("inputDescriptor", inputDescriptor);
    final ComboBoxInput input = (ComboBoxInput) inputDescriptor;
    comboBox.removeActionListener(this);
    options = input.getOptions();
    comboBox.setModel(new DefaultComboBoxModel<>(options.toArray(new TransferablePairInput[0])));
    comboBox.setSelectedItem(input.getSelected());
    comboBox.addActionListener(this);
    if (notify) {
      dispatchInputEvent(new InputEvent(this, createDescriptor()));
    }
  }

  @Override
  protected void updateState(final boolean enabled) {
    comboBox.setEnabled(enabled);
  }

  @Override
  protected void applyStyle(final ComponentState2 componentState) {
  }

  @Override
  protected void applyViewMode(final ViewMode viewMode) {
  }

  /**
   * Tells the listeners of the option the candidate chose.
   */
  @Override
  public void actionPerformed(final ActionEvent event) {
    if (comboBox.getSelectedItem() != null) {
      dispatchInputEvent(new InputEvent(this, createDescriptor()));
    }
  }
}
