/*
 * Acts as the DialogHost for a status dialog that counts down from a stored integer. getOptions
 * wraps a CountdownDialogFactory built from that integer, a modal factory and the title. Each
 * request for a template model writes a message into the shared ModelData: the template with the
 * current item's ordinal and total substituted, or the raw template when the item has no
 * sequencing state. The constructor and setValue keep the integer and the model's limit text in
 * step. Asking for the default button hides the dialog.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import freemarker.template.TemplateModel;

import javax.swing.JDialog;

import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.windows.AttachableWindowDescriptor;
import vue.exam.driver.ui.dialog.CountdownDialogFactory;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.DialogHost;
import vue.exam.driver.ui.dialog.ModalDialogFactory;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.dialog.WrappedDialogFactory;
import vue.exam.driver.ui.generation.TemplateType;

public final class StatusDialogModel implements DialogHost
{

  private static final String TITLE;
  private static final String SECOND_PLACEHOLDER;
  private static final String FIRST_PLACEHOLDER;
  /**
   * Labels for the Validator null checks, indexed by position rather than by argument order.
   */
  private static final String[] ARGUMENT_NAMES;

  // The strings are kept XOR-encoded and decoded once when the class loads.
  static
  {
    FIRST_PLACEHOLDER = decode("");
    TITLE = decode("");
    SECOND_PLACEHOLDER = decode("");
    ARGUMENT_NAMES = new String[] {decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
  }

  /**
   * Countdown length handed to CountdownDialogFactory; it always matches the limit text in the
   * model.
   */
  private int value;
  private final DialogContext context;
  private final Sequencer sequencer;
  private final String template;
  private final ModelData model = new ModelData();

  public StatusDialogModel(
      final DialogContext context,
      final Sequencer sequencer,
      final String template,
      final String value,
      final String limit)
  {
    Validator.notNull(ARGUMENT_NAMES[3], context);
    Validator.notNull(ARGUMENT_NAMES[1], sequencer);
    Validator.notNull(ARGUMENT_NAMES[2], template);
    Validator.notNull(ARGUMENT_NAMES[5], value);
    Validator.notNull(ARGUMENT_NAMES[4], limit);

    this.context = context;
    this.sequencer = sequencer;
    this.template = template;

    // The value text goes to the model unchanged, while the limit text becomes both the model's
    // limit and the countdown integer.
    model.setValue(value);
    model.setLimit(limit);
    // A limit that is not a decimal integer makes Integer.valueOf throw NumberFormatException, so
    // construction fails.
    this.value = Integer.valueOf(limit);
  }

  /**
   * Restores a string by XORing each character with one of five keys picked by its index modulo 5,
   * then interns it.
   */
  private static String decode(final String encoded)
  {
    final char[] chars = encoded.toCharArray();
    int index = 0;

    while (index < chars.length)
    {
      final int key;

      switch (index % 5)
      {
      case 0 :
        key = 99;
        break;
      case 1 :
        key = 82;
        break;
      case 2 :
        key = 73;
        break;
      case 3 :
        key = 92;
        break;
      default :
        key = 127;
        break;
      }

      chars[index] = (char) (chars[index] ^ key);
      index++;
    }

    return new String(chars).intern();
  }

  @Override
  public boolean isReady()
  {
    return false;
  }

  @Override
  public void attachDialog(final JDialog dialog)
  {
  }

  @Override
  public void close()
  {
    context.closeDialog(getTitle());
  }

  @Override
  public ModelData getModel()
  {
    return model;
  }

  public int getValue()
  {
    return value;
  }

  @Override
  public RestorableDialogFactory getOptions()
  {
    // The integer is read at call time, so a setValue before this call changes the countdown of
    // the dialog that gets built.
    return new WrappedDialogFactory(new CountdownDialogFactory(value, new ModalDialogFactory(true), getTitle()));
  }

  @Override
  public String getTitle()
  {
    return TITLE;
  }

  @Override
  public TemplateModel getTemplateModel()
  {
    // The raw template is the fallback when the current item has no sequencing state.
    String value = template;

    final ItemJournalStatus status = sequencer.getCurrentItem().getSequencingState();

    if (status != null)
    {
      // Example: an ordinal of 3 and a total of 10 replace every occurrence of the first
      // placeholder with 3 and of the second with 10.
      value = template.replace(FIRST_PLACEHOLDER, String.valueOf(status.getOrdinal())).replace(SECOND_PLACEHOLDER, String.valueOf(status.getTotal()));
    }

    // The message is overwritten on each call, so the shared model always holds the most recent
    // substitution.
    model.setMessage(value);

    return new DialogTemplateModel(model);
  }

  @Override
  public TemplateType getTemplateType()
  {
    return TemplateType.STATUS_DIALOG;
  }

  @Override
  public AttachableWindowDescriptor getController()
  {
    return null;
  }

  @Override
  public DialogButton getDefaultButton()
  {
    // findButton does not read its code, so this only hides the dialog and returns null.
    return findButton(System.currentTimeMillis());
  }

  @Override
  public DialogButton findButton(final Long code)
  {
    // The dialog is hidden with the flag true rather than closed, and no button is reported.
    context.hideDialog(this, true);

    return null;
  }

  @Override
  public boolean isEditable()
  {
    return false;
  }

  @Override
  public void refresh()
  {
  }

  public void setValue(final Integer value)
  {
    // Rejects null before either field changes, so the limit text and the integer never diverge.
    Validator.notNull(ARGUMENT_NAMES[0], value);

    model.setLimit(String.valueOf(value));

    this.value = value;
  }

}
