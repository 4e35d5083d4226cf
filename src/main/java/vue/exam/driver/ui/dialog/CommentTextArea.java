/*
 * Provides an editable text area for the sequencer's current item, pre-filled with that item's
 * stored comment. It can apply right-to-left orientation and binds one keystroke to an action that
 * does nothing. When added to a displayable hierarchy, it registers itself as a restorable with
 * the enclosing RestorableDialog and adds a CommentDialogListener as a window listener on that
 * dialog. Its memento is simply the text as a String, so a restore puts back exactly what was
 * saved.
 */
package vue.exam.driver.ui.dialog;

import com.vue.core.ui.component.JTextAreaExtended;
import com.vue.util.Validator;

import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.control.sequencing.Sequencer;

public class CommentTextArea extends JTextAreaExtended implements MementoOriginator
{

   /**
    * The name is captured once at construction, so it keeps naming that item even if the sequencer
    * later moves on.
    */
   final String itemName;
   /**
    * Starts as SAVE and is not changed within this class.
    */
   DialogButton selection = DialogButton.SAVE;
   final PersistenceStore transactionalSystem;
   static final long serialVersionUID = 8654676755730878847L;

   public CommentTextArea(Sequencer sequencer, PersistenceStore transactionalSystem, boolean componentOrientationLeftToRight)
   {
      // Both arguments are passed to Validator.notNull before use, each labelled with an entry of
      // the string table.
      Validator.notNull(strings[1], sequencer);
      Validator.notNull(strings[0], transactionalSystem);

      this.transactionalSystem = transactionalSystem;
      this.itemName = sequencer.getCurrentItem().getName();

      if (!componentOrientationLeftToRight)
         applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

      String comment = sequencer.getCurrentItem().getComment();
      // A null or empty comment leaves the area blank.
      if (comment != null && comment.length() > 0)
         setText(comment);

      // Bound in the WHEN_FOCUSED input map, so it applies only while this area has focus.
      AbstractAction ignoreAction = new AbstractAction()
      {
         private static final long serialVersionUID = -578964140846308086L;

         @Override
         public void actionPerformed(ActionEvent event)
         {
         }

         @Override
         public Object clone() throws CloneNotSupportedException
         {
            return super.clone();
         }
      };
      // Ctrl+Shift+O does nothing in the comment area
      getInputMap().put(KeyStroke.getKeyStroke(79, 3), ignoreAction);
   }
   
   @Override
   public void addNotify()
   {
      super.addNotify();
      // The area must sit inside an OptionDialogPanel and a RestorableDialog when it becomes
      // displayable. `foundDialog` is dereferenced without a check.
      CommentDialogListener commentDialogListener = new CommentDialogListener(this, OptionDialogPanel.findPanelInAncestry(this), null);
      RestorableDialog foundDialog = RestorableDialogLocator.findDialog(this);
      foundDialog.addRestorable(this);
      foundDialog.addWindowListener(commentDialogListener);
   }

   @Override
   public void restoreFromMemento(Object memento)
   {
      // The memento must be the String returned by saveToMemento; any other type fails the cast.
      setText((String) memento);
   }

   @Override
   public Object saveToMemento()
   {
      return getText();
   }

   private static final String[] strings;

   // Decodes the obfuscated string table
   static
   {
      // This uses the same two-pass fill as the other string tables, with keys 86, 118, 5, 111 and
      // 39 by position mod 5. The two slots label the two Validator checks.
      String[] decoded = new String[2];
      String[] target = decoded;
      int index = 0;
      String encoded = "";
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
               key = 86;
               break;
            case 1:
               key = 118;
               break;
            case 2:
               key = 5;
               break;
            case 3:
               key = 111;
               break;
            default:
               key = 39;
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
            encoded = "";
            state = 0;
            continue decode;
         }
      }
   }
}
