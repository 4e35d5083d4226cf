package vue.exam.driver.ui.layout;

import java.util.Set;

import javax.swing.JComponent;

import vue.exam.driver.ui.components.ComponentVisitor;

/**
 * A LayoutPart represents a part of a layout process.
 * <p/> 
 *
 */

public abstract interface LayoutPart extends ComponentVisitor
{
  /**
   * Initialize the part.
   */
  
  public abstract void initialize();
  
  /**
   * Collect all the names of components, <strong>current as of
   * right now</strong>.
   * @return a set of all the component names 
   * present in this layout part
   */
  
  public abstract Set<String> collectNames();

  /**
   * Get the part view.
   * @return the part view
   */
  
  public abstract JComponent getView();

  /**
   * Are all the parts of this layout ready?
   */
  
  public abstract boolean isReady();
}
