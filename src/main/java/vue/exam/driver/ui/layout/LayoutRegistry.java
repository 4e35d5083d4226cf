package vue.exam.driver.ui.layout;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.Refreshable;
import vue.exam.driver.ui.components.ContentComponent;

/**
 * An object that lays out content components.
 *
 */

public abstract interface LayoutRegistry
{
  /**
   * Add a listener to the registry to be refreshed. 
   *
   */

  public abstract void addListener(Refreshable r);

  /**
   * Set variables to reflect the root content node's place within the
   * overall layout.
   * @param rootNode Root node of the given content.
   */

  public abstract void configure(ContentNode rootNode);

  /**
   * Construct a layout block from the given list of content components.
   * @param tree collection of content components for layout
   * @return the layout block
   */

  public abstract LayoutBlock layout(ContentComponent[] tree, boolean switchUI);

  /**
   * Called when the layout step is completed.
   *
   */

  public abstract void layoutComplete();
}
