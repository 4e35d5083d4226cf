/*
 * Collects the four collaborators an options dialog needs and builds a fresh OptionsDialogModel
 * from them on every create call, so no model is cached or shared between calls. The constructor
 * rejects null for each argument through Validator, labelling each check with an entry of
 * ARGUMENT_NAMES. Because of those checks, create never passes a null collaborator on. The static
 * initializer fills the label array before any constructor can read it.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.generation.swix.LayoutProvider;
import vue.exam.driver.ui.generation.swix.OptionsProvider;

public final class DialogModelFactory
{

  private static final String[] ARGUMENT_NAMES;

  // The strings are kept XOR-encoded and decoded once when the class loads.
  static
  {
    ARGUMENT_NAMES = new String[] {decode(""), decode(""), decode(""), decode("")};
  }

  private final vue.exam.driver.ui.dialog.DialogContext context;

  private final ResourceContainer resources;

  private final OptionsProvider optionsProvider;

  private final LayoutProvider layoutProvider;

  public DialogModelFactory(
      final vue.exam.driver.ui.dialog.DialogContext context,
      final OptionsProvider optionsProvider,
      final LayoutProvider layoutProvider,
      final ResourceContainer resources)
  {
    Validator.notNull(ARGUMENT_NAMES[0], context);
    Validator.notNull(ARGUMENT_NAMES[3], optionsProvider);
    Validator.notNull(ARGUMENT_NAMES[2], layoutProvider);
    Validator.notNull(ARGUMENT_NAMES[1], resources);

    this.context = context;
    this.optionsProvider = optionsProvider;
    this.layoutProvider = layoutProvider;
    this.resources = resources;
  }

  /**
   * Restores a label by XORing each character with one of five fixed keys, chosen by its position
   * modulo 5, so the key cycle repeats every five characters. Interning the result makes equal
   * labels share one String instance.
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
        key = 53;
        break;
      case 1 :
        key = 58;
        break;
      case 2 :
        key = 39;
        break;
      case 3 :
        key = 2;
        break;
      default :
        key = 112;
        break;
      }

      chars[index] = (char) (chars[index] ^ key);
      index++;
    }

    return new String(chars).intern();
  }

  public OptionsDialogModel create()
  {
    return new OptionsDialogModel(context, optionsProvider, layoutProvider, resources);
  }

}
