/*
 * Gives the two ordered-list wells keyboard control through a drag layer's input and action maps.
 * Key strokes are bound to string names, and those names to actions that act on whichever of the
 * source and target managers holds a highlight. Plain keys move the highlight within a well or
 * across to the other well. The shift variants reorder the highlighted token or move it to the
 * other well.
 */
package vue.exam.driver.ui.components.orderedlist;

import com.vue.exam.module.core.ui.components.dragdrop.DragDropCanvas;
import com.vue.exam.module.core.ui.components.dragdrop.DragLayer;

import java.awt.event.ActionEvent;

import javax.annotation.Nonnull;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

final class KeyStrokeDecorator {
   /**
    * Names shared by the input map and the action map; a key stroke reaches an action only when
    * both maps use the same name.
    */
   private static final String LEFT_KEY;
   private static final String RIGHT_KEY;
   private static final String DOWN_KEY;
   private static final String UP_KEY;
   private static final String SHIFT_DOWN_KEY;
   private static final String SHIFT_UP_KEY;
   private static final String SHIFT_LEFT_KEY;
   private static final String SHIFT_RIGHT_KEY;

   private KeyStrokeDecorator() {
   }

   /**
    * Every handler looks up the active manager when the key is pressed, not at install time, so
    * the same actions follow the highlight as it moves between wells.
    */
   private static void installActions(@Nonnull DragLayer argDragLayer, @Nonnull final OrderedListManager argSource, @Nonnull final OrderedListManager argTarget, @Nonnull final DragDropCanvas argCanvas) {
      ActionMap actionMap = argDragLayer.getActionMap();
      actionMap.put(SHIFT_DOWN_KEY, new AbstractAction() {
         private static final long serialVersionUID = 3867935768602815924L;

         @Override
         public void actionPerformed(ActionEvent argEvent) {
            // Shift with a vertical key reorders, moving the highlighted token one place within
            // the active well.
            KeyStrokeDecorator.activeManager(argSource, argTarget).moveDown();
         }
      });
      actionMap.put(SHIFT_UP_KEY, new AbstractAction() {
         private static final long serialVersionUID = -3282701281904464798L;

         @Override
         public void actionPerformed(ActionEvent argEvent) {
            KeyStrokeDecorator.activeManager(argSource, argTarget).moveUp();
         }
      });
      actionMap.put(DOWN_KEY, new AbstractAction() {
         private static final long serialVersionUID = -2663971941405061895L;

         @Override
         public void actionPerformed(ActionEvent argEvent) {
            // Plain vertical keys only move the highlight; the well then adjusts its viewport
            // after the selection has changed.
            OrderedListManager manager = KeyStrokeDecorator.activeManager(argSource, argTarget);
            manager.selectNext();
            manager.getWell().adjustViewport();
         }
      });
      actionMap.put(UP_KEY, new AbstractAction() {
         private static final long serialVersionUID = 5201579085803716511L;

         @Override
         public void actionPerformed(ActionEvent argEvent) {
            OrderedListManager manager = KeyStrokeDecorator.activeManager(argSource, argTarget);
            manager.selectPrevious();
            manager.getWell().adjustViewport();
         }
      });
      // Shared by both horizontal keys, so left and right behave alike and the highlight always
      // jumps to the other well.
      AbstractAction switchWellAction = new AbstractAction() {
         private static final long serialVersionUID = 561413015464573672L;

         @Override
         public void actionPerformed(ActionEvent argEvent) {
            OrderedListManager active = KeyStrokeDecorator.activeManager(argSource, argTarget);
            OrderedListManager inactive = KeyStrokeDecorator.inactiveManager(argSource, argTarget);
            // Looks in the other well for a token at the highlighted token's location; with no
            // highlight in the active well, token stays null.
            OrderedListToken token = active.getHighlighted() == null ? null : (OrderedListToken)inactive.findTokenAt(active.getHighlighted().getLocation());
            if(token == null) {
               // With no matching token, the first token of the other well is selected, and the
               // current highlight is cleared only if that succeeds; an empty other well leaves
               // the highlight where it was.
               if(inactive.selectFirst()) {
                  active.clearHighlight();
                  if(OrderedListInputDescriptor.guard != 0) {
                     inactive.highlight(token);
                     active.clearHighlight();
                  }
               }
            } else {
               inactive.highlight(token);
               // Clearing the old highlight flips activeManager. Example: the highlight is in
               // source, a token is found in target, then source is cleared, so the next key acts
               // on target.
               active.clearHighlight();
            }

            inactive.getWell().adjustViewport();
         }
      };
      AbstractAction transferAction = new AbstractAction() {
         private static final long serialVersionUID = 5917146145024478127L;

         @Override
         public void actionPerformed(ActionEvent argEvent) {
            // Moves the highlighted token into the other well, then repaints the whole canvas.
            KeyStrokeDecorator.activeManager(argSource, argTarget).transferHighlightTo(KeyStrokeDecorator.inactiveManager(argSource, argTarget));
            argCanvas.repaint();
         }
      };
      actionMap.put(RIGHT_KEY, switchWellAction);
      actionMap.put(LEFT_KEY, switchWellAction);
      actionMap.put(SHIFT_LEFT_KEY, transferAction);
      actionMap.put(SHIFT_RIGHT_KEY, transferAction);
   }

   /**
    * Each of the four key codes is bound twice: once with no modifiers to the plain name, and once
    * with mask 64 to the matching shift name.
    */
   private static void installKeyStrokes(@Nonnull DragLayer argDragLayer) {
      InputMap inputMap = argDragLayer.getInputMap();
      inputMap.put(KeyStroke.getKeyStroke(40, 0), DOWN_KEY);
      inputMap.put(KeyStroke.getKeyStroke(38, 0), UP_KEY);
      inputMap.put(KeyStroke.getKeyStroke(39, 0), RIGHT_KEY);
      inputMap.put(KeyStroke.getKeyStroke(37, 0), LEFT_KEY);
      inputMap.put(KeyStroke.getKeyStroke(40, 64), SHIFT_DOWN_KEY);
      inputMap.put(KeyStroke.getKeyStroke(38, 64), SHIFT_UP_KEY);
      inputMap.put(KeyStroke.getKeyStroke(39, 64), SHIFT_RIGHT_KEY);
      inputMap.put(KeyStroke.getKeyStroke(37, 64), SHIFT_LEFT_KEY);
   }

   static void install(@Nonnull DragLayer argDragLayer, @Nonnull OrderedListManager argSourceManager, @Nonnull OrderedListManager argTargetManager, @Nonnull DragDropCanvas argCanvas) {
      installKeyStrokes(argDragLayer);
      installActions(argDragLayer, argSourceManager, argTargetManager, argCanvas);
   }

   /**
    * Source wins whenever it holds a highlight; otherwise target is active, including when neither
    * well has one.
    */
   static OrderedListManager activeManager(@Nonnull OrderedListManager argSource, @Nonnull OrderedListManager argTarget) {
      return argSource.getHighlighted() != null?argSource:argTarget;
   }

   /**
    * Exact complement of activeManager, so for two distinct managers the two methods always return
    * different wells.
    */
   static OrderedListManager inactiveManager(@Nonnull OrderedListManager argSource, @Nonnull OrderedListManager argTarget) {
      return argSource.getHighlighted() == null?argSource:argTarget;
   }

   /** Decodes a string masked with a repeating five-character XOR key. */
   private static String decode(String argEncoded) {
      // XOR undoes itself, so one routine both masks and unmasks; the key is chosen by position
      // modulo 5, e.g. position 7 uses the third key.
      char[] chars = argEncoded.toCharArray();
      int length = chars.length;
      int pos = 0;

      while(pos < length) {
         int key;
         switch(pos % 5) {
            case 0:
               key = 78;
               break;
            case 1:
               key = 115;
               break;
            case 2:
               key = 63;
               break;
            case 3:
               key = 3;
               break;
            default:
               key = 5;
         }

         chars[pos] = (char)(chars[pos] ^ key);
         ++pos;
      }

      return (new String(chars)).intern();
   }

   static {
      SHIFT_LEFT_KEY = decode("=\033Veq\002\026Yw") /* "shiftLeft" */;
      LEFT_KEY = decode("\"\026Yw") /* "left" */;
      RIGHT_KEY = decode("<\032Xkq") /* "right" */;
      DOWN_KEY = decode("*\034Hm") /* "down" */;
      SHIFT_DOWN_KEY = decode("=\033Veq\012\034Hm") /* "shiftDown" */;
      SHIFT_UP_KEY = decode("=\033Veq\033\003") /* "shiftUp" */;
      UP_KEY = decode(";\003") /* "up" */;
      SHIFT_RIGHT_KEY = decode("=\033Veq\034\032Xkq") /* "shiftRight" */;
   }
}
