package vue.exam.driver.ui.layout;

import com.vue.util.Validator;

import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.FocusTarget;
import vue.exam.driver.ui.LayoutStateRegistry;

/**
 * Any time the user clicks in a different tab, the newly selected
 * pane is loaded if needed and the registry is updated.
 *
 */

public class TabChangeListener implements ChangeListener
{
  // Logging Stream
  // -----------------------------------------------------------------------------------------
  
  private static final Category logger = Logger.getLogger(TabChangeListener.class);
  
  /**
   * Encoded string constants.
   */
  
  private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode("") };
  
  // Variables
  // -----------------------------------------------------------------------------------------
  
  /**
   * Tracked set of loaded panes.
   */
  
  private final Map<String, Boolean> loadedPanes;
  
  /**
   * Layout registry
   */
  
  private final LayoutStateRegistry registry;
  
  /**
   * Tabbed pane underlying whatever is changing
   */
  
  private final JTabbedPane tabbedPane;
  
  // Constructor
  // -----------------------------------------------------------------------------------------
  
  /**
   * Create a new TabChangeListener
   * @param loadedPanes Map of loaded panes
   * @param tabbedPane Tabbed pane to poke
   * @param registry Layout registry
   */
  
  public TabChangeListener(final Map<String, Boolean> loadedPanes, 
      final JTabbedPane tabbedPane, final LayoutStateRegistry registry)
  {
    boolean flipped = ScrollPaneLoadTask.flipped;
    
    Validator.notNull(STRINGS[2], loadedPanes);
    Validator.notNull(STRINGS[1], tabbedPane);
    Validator.notNull(STRINGS[0], registry);
    
    this.loadedPanes = loadedPanes;
    this.tabbedPane = tabbedPane;
    this.registry = registry;
    
    if (Event.counter != 0)
      ScrollPaneLoadTask.flipped = !flipped;
  }
  
  // Methods
  // -----------------------------------------------------------------------------------------
  
  /**
   * Decode an obfuscated string constant.
   */
  
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();

    for (int index = 0; index < chars.length; index++)
    {
      int key;

      switch (index % 5)
      {
        case 0:
          key = 45;
          break;
        case 1:
          key = 8;
          break;
        case 2:
          key = 67;
          break;
        case 3:
          key = 64;
          break;
        default:
          key = 93;
          break;
      }

      chars[index] = (char) (chars[index] ^ key);
    }

    return new String(chars).intern();
  }
 
  public void stateChanged(final ChangeEvent ce) 
  {
    boolean flipped = ScrollPaneLoadTask.flipped;
    
    // Get the scrollpane from the tabbedpane
    
    JScrollPane pane = (JScrollPane)tabbedPane.getSelectedComponent();
    
    //Get the name from the scrollpane
    
    String name = pane.getName();
    
    logger.info(STRINGS[4] + name + STRINGS[3]);
    
    if (!loadedPanes.get(name).booleanValue()) 
    {
      FocusTarget loader = registry.getLoader(name);
      
      if (!loader.isLoaded(pane))
        SwingUtilities.invokeLater(new ScrollPaneLoadTask(pane, loader));
        
      loadedPanes.put(name, Boolean.TRUE);
    }
    
    registry.refresh();
    
    registry.setPaneSelected(name, true);
    
    if (flipped)
      Event.counter = Event.counter + 1; 
  }
}
