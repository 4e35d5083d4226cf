/*
 * Builds a dialog with a close button, a visible title bar, the look-and-feel background color and
 * a foreground color taken from the resource container. The close button is tied to the supplied
 * calculator window through a CloseButtonListener. A static initializer fills a two-entry string
 * table, and the constructor uses both entries as arguments for the color lookup.
 */
package vue.exam.driver.ui.dialog;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.providers.appstore.CalculatorWindow;
import vue.exam.driver.ui.controller.LookAndFeelController;

public class CalculatorDialog extends AthenaDialog {
   
   public CalculatorDialog(LookAndFeelController lookAndFeelController, ResourceContainer resourceBundle, boolean modal, CalculatorWindow calculatorWindow) {
      super(lookAndFeelController, resourceBundle, modal);

      setShowCloseButton(true);
      setTitleBarVisible(true);
      setBackground(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
      // Slot 1 and slot 0 of the string table are passed to getColorResource in that order. The
      // table is complete before any constructor runs, because static initialization finishes
      // first.
      setForeground(resourceBundle.getColorResource(strings[1], strings[0], true));
      // The listener receives both this dialog and the calculator window.
      getWindowCloseButton().addActionListener(new CloseButtonListener(this, calculatorWindow));
   }

   
   static final long serialVersionUID = -410487010769006403L;
   private static final String[] strings;

   // Decodes the obfuscated string table
   static
   {
      // Two passes fill the table. Each pass XORs every character of `encoded` with a key that
      // repeats every five positions, for example position 7 uses the key for 7 % 5 = 2, which is
      // 11. Pass one starts with state -1, falls to default, stores slot 0, loads the second
      // literal and sets state 0. Pass two stores slot 1, publishes the array and leaves the loop.
      String[] decoded = new String[2];
      String[] target = decoded;
      int index = 0;
      String encoded = "/pytv;p~\177u"; // [0] "foreground"
      int state = -1;
   decode: 
      while (true)
      {
         int currentState = state;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         for (int i = 0; length > i; i++)
         {
            int key;
            switch (i % 5)
            {
            case 0:
               key = 73;
               break;
            case 1:
               key = 31;
               break;
            case 2:
               key = 11;
               break;
            case 3:
               key = 17;
               break;
            default:
               key = 17;
               break;
            }
            chars[i] ^= key;
         }
         String text = (new String(chars)).intern();
         switch(currentState)
         {
         case 0:
            target[index] = text;
            strings = decoded;
            break decode;
         default:
            target[index] = text;
            target = decoded;
            index = 1;
            encoded = "\032fxet$1^bt;Veet;yjrtg\\j}r<sje~;"; // [1] "System.UserInterface.Calculator"
            state = 0;
            continue decode;
         }
      }
   }
}
