package vue.exam.driver.ui.generation.templating.model;

import java.awt.Dimension;

/**
 * A dialog that is filled with content of some type and shown, and the size arithmetic of
 * dialog factories.
 *
 * @param <T> the type of the content
 */
public abstract class DialogFactories<T>
{
  /**
   * @return the values the dialog's template shows
   */
  public abstract ModelData getModel();

  /**
   * @param content what the dialog shows
   */
  public abstract void setContent(T content);

  /**
   * @param size the size of the dialog, null for the size of its layout
   */
  public abstract void setSize(Dimension size);

  /**
   * Shows the dialog.
   */
  public abstract void show();

  /**
   * @return the smaller width and the smaller height of the two; the other one if one is null
   */
  public static Dimension min(final Dimension first, final Dimension second)
  {
    if (first == null || second == null)
    {
      return copy(first == null ? second : first);
    }
    return new Dimension(Math.min(first.width, second.width), Math.min(first.height, second.height));
  }

  /**
   * @return the larger width and the larger height of the two; the other one if one is null
   */
  public static Dimension max(final Dimension first, final Dimension second)
  {
    if (first == null || second == null)
    {
      return copy(first == null ? second : first);
    }
    return new Dimension(Math.max(first.width, second.width), Math.max(first.height, second.height));
  }

  private static Dimension copy(final Dimension dimension)
  {
    return dimension == null ? null : new Dimension(dimension);
  }
}
