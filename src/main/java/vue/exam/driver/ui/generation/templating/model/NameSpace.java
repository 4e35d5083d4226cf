package vue.exam.driver.ui.generation.templating.model;

import vue.exam.core.templating.model.TemplateNameSpace;

/**
 * The names under which the driver's template models are offered to the templates.
 */
public enum NameSpace implements TemplateNameSpace
{
  /** The {@link ImageModel}: {@code ${images.Name}} is the reference of an image. */
  IMAGES("images"),

  /** The {@link FromButtonIdMacro}: {@code <@fromButtonId id="..." attribute="..."/>}. */
  BUTTON_MACRO("fromButtonId");

  private final String name;

  private NameSpace(final String name)
  {
    this.name = name;
  }

  @Override
  public String getName()
  {
    return name;
  }
}
