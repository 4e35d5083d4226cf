package vue.exam.driver.ui.layout;

import javax.swing.JTabbedPane;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.ui.LayoutStateRegistry;

/**
 * A task to find and select a given tab.
 *
 */

public class TabSelectTask implements Runnable
{
  
  // Logging stream
  // --------------------------------------------------------------------------------------
  
  private static final Category logger = Logger.getLogger(TabSelectTask.class); 
  
  /**
   * Encoded string constants.
   */
  
  private static final String[] STRINGS = { decode(""), decode("") };
  
  // Variables
  // --------------------------------------------------------------------------------------

  /**
   * Name of the tab we need to select
   */
  
  private final String tabName;

  /**
   * The tabbed pane to select the tab on
   */
  
  private final JTabbedPane tabbedPane;
  
  /**
   * The layout registry to poke and update.
   */
  
   private final LayoutStateRegistry registry;

   // Constructor
   // -------------------------------------------------------------------------------------
   
  /**
   * Create a new TabSelectTask.
   * @param tabName Name of the tab to select
   * @param tabbedPane Tabbed pane containing said tab
   * @param registry Layout registry
   */
  
  public TabSelectTask(final String tabName, final JTabbedPane tabbedPane, final LayoutStateRegistry registry)
  {
    this.tabName = tabName;
    this.tabbedPane = tabbedPane;
    this.registry = registry;
  }

  // Methods
  // --------------------------------------------------------------------------------------
  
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
          key = 15;
          break;
        case 1:
          key = 32;
          break;
        case 2:
          key = 14;
          break;
        case 3:
          key = 11;
          break;
        default:
          key = 116;
          break;
      }

      chars[index] = (char) (chars[index] ^ key);
    }

    return new String(chars).intern();
  }
  
  public void run() 
  {
    boolean flipped = ScrollPaneLoadTask.flipped;
    
    for (int i = 0; i < tabbedPane.getTabCount(); i++)
    {
      String name = tabbedPane.getComponentAt(i).getName();

      if (name.equalsIgnoreCase(tabName))
      {
        if (i == 0) 
        {
          logger.info(STRINGS[0]+ tabName  + STRINGS[1]);
        }
        
        tabbedPane.setSelectedIndex(i);
        registry.setPaneSelected(name, true);
        
        if (!flipped)
          return;
      }
      
      if (flipped)
        break;
    }
  }
}
