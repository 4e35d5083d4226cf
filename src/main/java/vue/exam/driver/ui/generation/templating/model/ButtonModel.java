package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import freemarker.template.SimpleHash;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;

/**
 * Offers the button resources to templates by button id: each is a hash of its {@code text},
 * {@code toolTip} and {@code mnemonic}; an attribute the button does not have is missing.
 */
public final class ButtonModel implements TemplateHashModel
{
  private final ResourceContainer resources;

  private final String category;

  /**
   * @param resources the resources holding the buttons
   * @param category the resource category of the buttons
   */
  public ButtonModel(final ResourceContainer resources, final String category)
  {
    Validator.notNull("resources", resources);
    Validator.notEmpty("category", category);
    this.resources = resources;
    this.category = category;
  }

  /**
   * @return the hash of the button's attributes, an empty hash if there is no such button
   */
  @Override
  public TemplateModel get(final String id) throws TemplateModelException
  {
    Validator.notEmpty("id", id);
    final SimpleHash attributes = new SimpleHash();
    final Button button = resources.getButtonResource(category, id);
    if (button != null)
    {
      if (button.getText() != null)
      {
        attributes.put("text", button.getText());
      }
      if (button.getToolTips() != null)
      {
        attributes.put("toolTip", button.getToolTips());
      }
      if (button.getMnemonic() != null)
      {
        attributes.put("mnemonic", button.getMnemonic().toString());
      }
    }
    return attributes;
  }

  @Override
  public boolean isEmpty()
  {
    return false;
  }
}
