/*
 * Acts as the DialogHost for the navigator template, holding the sequencer, state machine,
 * controllers and resources in package-visible fields. It hands itself to the NavigatorFactory
 * that getOptions returns. The constructor rejects null for every argument and reads the text
 * direction once from the language code factory, so a later language change does not affect
 * leftToRight. The host never reports itself ready or editable, has no controller and renders an
 * internal ModelData that nothing in this class writes to. Asking for the default button removes
 * the dialog from the context.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import freemarker.template.TemplateModel;

import javax.swing.JDialog;

import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UserInterfaceController;
import vue.exam.driver.ui.controller.windows.AttachableWindowDescriptor;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.DialogHost;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.generation.TemplateType;

public final class NavigatorModel implements DialogHost
{

  private static final String TITLE;
  private static final String[] ARGUMENT_NAMES;

  // The strings are kept XOR-encoded and decoded once when the class loads.
  static
  {
    TITLE = decode("");
    ARGUMENT_NAMES = new String[] {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
  }

  /**
   * Fixed at construction from the language code current at that moment.
   */
  final boolean leftToRight;
  final LookAndFeelController lookAndFeel;
  final Sequencer sequencer;
  final StateMachine stateMachine;
  final UserInterfaceController windowController;
  final ResourceContainer resourceContainer;
  private final DialogContext context;
  /**
   * Never filled in this class, so the template model below always wraps it as created.
   */
  private final ModelData model = new ModelData();

  public NavigatorModel(
      final DialogContext context,
      final Sequencer sequencer,
      final UserInterfaceController windowController,
      final LookAndFeelController lookAndFeel,
      final ResourceContainer resourceContainer,
      final StateMachine stateMachine,
      final LanguageCodeFactory languageCodeFactory)
  {
    Validator.notNull(ARGUMENT_NAMES[2], context);
    Validator.notNull(ARGUMENT_NAMES[6], sequencer);
    Validator.notNull(ARGUMENT_NAMES[5], windowController);
    Validator.notNull(ARGUMENT_NAMES[4], lookAndFeel);
    Validator.notNull(ARGUMENT_NAMES[1], resourceContainer);
    Validator.notNull(ARGUMENT_NAMES[0], stateMachine);
    Validator.notNull(ARGUMENT_NAMES[3], languageCodeFactory);

    this.context = context;
    this.sequencer = sequencer;
    this.windowController = windowController;
    this.lookAndFeel = lookAndFeel;
    this.resourceContainer = resourceContainer;
    this.stateMachine = stateMachine;

    leftToRight = languageCodeFactory.getValue().isLeftToRight();
  }

  /**
   * Restores a label by XORing each character with one of five keys chosen by its index modulo 5,
   * then interns the result.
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
        key = 110;
        break;
      case 1 :
        key = 127;
        break;
      case 2 :
        key = 82;
        break;
      case 3 :
        key = 30;
        break;
      default :
        key = 28;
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
    // The dialog is closed under TITLE, the same key that getTitle returns.
    context.closeDialog(TITLE);
  }

  @Override
  public ModelData getModel()
  {
    // Callers must not rely on this host's model; every call throws UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  @Override
  public RestorableDialogFactory getOptions()
  {
    // Each call builds a new factory bound to this host, whose package fields the factory can
    // read.
    return new NavigatorFactory(this, null);
  }

  @Override
  public String getTitle()
  {
    return TITLE;
  }

  @Override
  public TemplateModel getTemplateModel()
  {
    // A new template wrapper is made on each call, but all of them share the same ModelData
    // instance.
    return new DialogTemplateModel(model);
  }

  @Override
  public TemplateType getTemplateType()
  {
    return TemplateType.NAVIGATOR;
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

  @Override
  public void refresh()
  {
  }

  @Override
  public DialogButton getDefaultButton()
  {
    // findButton does not read its code, so the timestamp has no effect; this call only removes
    // the dialog and yields null.
    return findButton(System.currentTimeMillis());
  }

  @Override
  public DialogButton findButton(final Long code)
  {
    // Removes this host from the context, with both flags false, and reports that no button
    // matched.
    context.removeDialog(this, false, false);

    return null;
  }

}
