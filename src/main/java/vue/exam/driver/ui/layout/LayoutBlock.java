package vue.exam.driver.ui.layout;

import javax.swing.JComponent;

import vue.exam.driver.ui.components.ComponentVisitor;

/**
 * A LayoutBlock represents a block of adjacent content that flow together and
 * have a logical grouping.
 *
 */

public abstract interface LayoutBlock extends ComponentVisitor
{
  /**
   * Get the graphical component associated with this layout
   * @return the component to display in the container
   */
  
  public abstract JComponent getComponent();
  
  /**
   * Get the name corresponding to this block.
   * @return name associated with this block
   */
  
  public abstract String getBlockName();
}
