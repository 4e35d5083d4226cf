package vue.exam.driver.ui.layout;

import com.vue.util.Validator;

import javax.swing.JScrollPane;

import vue.exam.driver.ui.FocusTarget;

/**
 * A task to load a scrollpane.
 *
 */

public class ScrollPaneLoadTask implements Runnable
{
  // Variables
  // -------------------------------------------------------------------------------------------
  
  /**
   * The pane to load
   */
  
  private final JScrollPane pane;
  
  /**
   * The loader object to load it with
   */
  
  private final FocusTarget loader;

  // Static Variables
  // -------------------------------------------------------------------------------------------
  
  /**
   * Shared state flag consulted by the layout listeners.
   */
  
  public static boolean flipped = false;
  
  /**
   * Encoded string constants.
   */
  
  private static final String[] STRINGS = { decode(""), decode("") };

  // Constructor
  // -------------------------------------------------------------------------------------------
  
  /**
   * Create a new ScrollPaneLoadTask
   * @param pane ScrollPane to load
   * @param loader Loader instance
   */
  
  public ScrollPaneLoadTask(final JScrollPane pane, final FocusTarget loader)
  {
    Validator.notNull(STRINGS[0], pane);
    Validator.notNull(STRINGS[1], loader);
    
    this.pane = pane;
    this.loader = loader;
  }
  
  // Methods
  // -------------------------------------------------------------------------------------------
  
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
          key = 10;
          break;
        case 1:
          key = 105;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 69;
          break;
        default:
          key = 19;
          break;
      }

      chars[index] = (char) (chars[index] ^ key);
    }

    return new String(chars).intern();
  }
  
  public void run() 
  {
    loader.load(pane);
  }
}
