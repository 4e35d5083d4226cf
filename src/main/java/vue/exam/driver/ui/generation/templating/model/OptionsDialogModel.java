/*
 * Serves one options dialog. getTemplateModel copies the OptionsProvider's title, message and
 * button ids into the shared ModelData for the template. getOptions supplies a dialog factory
 * sized by the LayoutProvider, and attachDialog records the JDialog that is shown and clears any
 * earlier choice. A button press goes through optionSelected, which keeps the matching
 * DialogButton; getPendingAction looks up that button's action from the provider only when asked.
 * selected and dialog are volatile, so a write in one thread is seen by reads in another.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import freemarker.template.TemplateModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.windows.AttachableWindowDescriptor;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.DialogHost;
import vue.exam.driver.ui.dialog.ModalDialogFactory;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.dialog.SizedDialogFactory;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.generation.swix.LayoutProvider;
import vue.exam.driver.ui.generation.swix.OptionsProvider;

/**
 * A modal dialog offering options (buttons). The button the candidate presses is remembered
 * (its action command is the button id); its action is performed once the dialog has closed.
 */
public final class OptionsDialogModel implements DialogHost, PendingActionListener
{
  private final DialogContext context;

  private final OptionsProvider options;

  private final LayoutProvider layout;

  private final ModelData model = new ModelData();

  /**
   * Last recognised button pressed since attachDialog; null until one is pressed.
   */
  private volatile DialogButton selected;

  private volatile JDialog dialog;

  public OptionsDialogModel(final DialogContext context, final OptionsProvider options,
      final LayoutProvider layout, final ResourceContainer resources)
  {
    Validator.notNull("context", context);
    Validator.notNull("options", options);
    Validator.notNull("layout", layout);
    Validator.notNull("resources", resources);
    this.context = context;
    this.options = options;
    this.layout = layout;
  }

  @Override
  public void optionSelected(final JButton button)
  {
    // When buttonForId gives null the press is ignored, and any earlier choice stays selected.
    final DialogButton pressed = DialogButton.buttonForId(button.getActionCommand());
    if (pressed != null)
    {
      selected = pressed;
    }
  }

  @Override
  public boolean hasPendingAction()
  {
    // True only when a button was pressed and the provider returns an action for it.
    return getPendingAction() != null;
  }

  @Override
  public PendingAction getPendingAction()
  {
    // Reads the volatile field once, so the null check and the lookup use the same button even if
    // optionSelected runs meanwhile.
    final DialogButton pressed = selected;
    return pressed == null ? null : options.getAction(pressed);
  }

  @Override
  public boolean isReady()
  {
    final JDialog shown = dialog;
    return shown != null && shown.isVisible();
  }

  @Override
  public void attachDialog(final JDialog dialog)
  {
    this.dialog = dialog;
    // Clearing the choice means a newly attached dialog starts with no pending action, so an
    // earlier showing's choice is not performed again.
    this.selected = null;
  }

  @Override
  public void close()
  {
    context.closeDialog(getTitle());
  }

  @Override
  public void refresh()
  {
    final JDialog shown = dialog;
    if (shown != null)
    {
      shown.repaint();
    }
  }

  @Override
  public ModelData getModel()
  {
    return model;
  }

  @Override
  public RestorableDialogFactory getOptions()
  {
    // Builds a new factory on each call, wrapping ModalDialogFactory(true) with this host and the
    // layout's size.
    return new SizedDialogFactory(new ModalDialogFactory(true), this, layout.getSize(), null, null);
  }

  @Override
  public String getTitle()
  {
    return options.getTitle();
  }

  @Override
  public TemplateModel getTemplateModel()
  {
    // Refills the shared ModelData on each call, so the template sees the provider's current
    // texts; value and limit are never set here.
    model.setTitle(options.getTitle());
    model.setMessage(options.getMessage());
    // Ids keep the provider's order, the same order findButton indexes by.
    final List<String> ids = new ArrayList<String>();
    for (final DialogButton button : options.getButtons())
    {
      ids.add(button.getId());
    }
    model.setButtons(ids);
    return new DialogTemplateModel(model);
  }

  @Override
  public TemplateType getTemplateType()
  {
    return layout.getTemplateType();
  }

  @Override
  public AttachableWindowDescriptor getController()
  {
    return null;
  }

  @Override
  public boolean isEditable()
  {
    return false;
  }

  /**
   * @return the first button, null if there are none
   */
  @Override
  public DialogButton getDefaultButton()
  {
    final List<DialogButton> buttons = options.getButtons();
    return buttons.isEmpty() ? null : buttons.get(0);
  }

  /**
   * @param buttonId the index of a button
   * @return the button at the index, null if there is none
   */
  @Override
  public DialogButton findButton(final Long buttonId)
  {
    final List<DialogButton> buttons = options.getButtons();
    // Example: with three buttons, 0 to 2 return a button, while 3, -1 or null return null.
    // intValue runs only after the range check, so the long cannot be narrowed out of range.
    return buttonId == null || buttonId < 0 || buttonId >= buttons.size() ? null : buttons.get(buttonId.intValue());
  }
}
