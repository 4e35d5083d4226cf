package vue.exam.driver.ui.layout;

import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vue.exam.driver.ui.FocusTarget;
import vue.exam.driver.ui.LayoutStateRegistry;

/**
 * A simple little guy that listens to what is going on in the
 * viewport and records its position in the registry.
 *
 */

public class ViewportPositionListener implements ChangeListener 
{
  // Variables
  // ------------------------------------------------------------------------------------------
  
  /**
   * The name of the component whose viewport we're tracking
   */
  
  private final String name;
  
  /**
   * Registry to update when the position changes
   */
  
  private final LayoutStateRegistry registry;
  
  /**
   * Scrollpane whose viewport is being tracked.
   */
  
  private final JScrollPane scrollPane;
  
  /**
   * The last known view position
   */
  
  private Point position;
  
  // Constructor
  // ------------------------------------------------------------------------------------------
  
  /**
   * Return a new ViewportPositionListener
   * @param name The name of the component whose viewport we're tracking
   * @param registry Registry to deal with
   * @param pane Scrollpane whose viewport is tracked
   */
  
  public ViewportPositionListener(final String name, final LayoutStateRegistry registry, final JScrollPane pane)
  {
    this.name = name;
    this.registry = registry;
    this.scrollPane = pane;
    
    if (registry.hasLoader(name)) 
    {
      FocusTarget loader = registry.getLoader(name);
      
      position = loader.getViewPosition();
      pane.getViewport().setViewPosition(position);
    }
  }
  
  // Methods
  // ---------------------------------------------------------------------------------------------
  
  public void stateChanged(ChangeEvent e) 
  {
    if (!scrollPane.isShowing())
      return;
    
    Point viewportPosition = ((JViewport)e.getSource()).getViewPosition();
    
    if (!viewportPosition.equals(position)) 
    {
      position = viewportPosition;
      
      registry.setViewPosition(name, position);
    }
  }
}
