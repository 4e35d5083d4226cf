/*
 * Logs a fixed message through the search panel's shared logger each time the component it is
 * attached to is clicked. The message is built once, when the class loads, by XOR-ing each
 * character with a key picked by its position.
 */
package vue.exam.driver.ui.components.documentsearch;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Logs clicks on the search field.
 */
class PanelClickListener
extends MouseAdapter
{
   final DocumentSearchPanel panel;
   private static final String logMessage;

   static
   {
      char[] chars = "".toCharArray ();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         // The key repeats in a cycle of five by index; for example, index 7 gives 7 % 5 = 2, so
         // key 71 is used.
         switch (i % 5)
         {
            case 0:
               key = 61;
               break;
            case 1:
               key = 8;
               break;
            case 2:
               key = 71;
               break;
            case 3:
               key = 17;
               break;
            default:
               key = 110;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      logMessage = new String (chars).intern ();
   }
   
   PanelClickListener (DocumentSearchPanel panel)
   {
      this.panel = panel;
   }
   
   @Override
   public void mouseClicked (MouseEvent arg0)
   {
      DocumentSearchPanel.LOG.info (logMessage);
   }
}
