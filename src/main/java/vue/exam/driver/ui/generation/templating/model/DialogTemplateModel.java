package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import freemarker.template.SimpleScalar;
import freemarker.template.SimpleSequence;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;

/**
 * Offers the {@link ModelData} of a dialog to its template: {@code title}, {@code message},
 * {@code value}, {@code limit} as texts (missing when not set) and {@code buttons} as the sequence
 * of button ids.
 */
public final class DialogTemplateModel implements TemplateHashModel
{
  /** The name of the button ids. */
  public static final String BUTTONS = "buttons";

  private final ModelData data;

  /**
   * @param data the values of the dialog
   */
  public DialogTemplateModel(final ModelData data)
  {
    Validator.notNull("data", data);
    this.data = data;
  }

  @Override
  public TemplateModel get(final String key)
  {
    if (BUTTONS.equals(key))
    {
      return new SimpleSequence(data.getButtons());
    }
    final String value = data.getValues().get(key);
    return value == null ? null : new SimpleScalar(value);
  }

  @Override
  public boolean isEmpty()
  {
    return data.getValues().isEmpty() && data.getButtons().isEmpty();
  }
}
