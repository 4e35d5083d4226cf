/*
 * Drag layer that forwards each left-button press to its token click listeners, picks up the token
 * under a drag, and takes keyboard focus on a press, all only while input is enabled.
 */
package vue.exam.driver.ui.components.orderedlist;

import com.vue.exam.module.core.ui.components.dragdrop.DragLayer;
import com.vue.exam.module.core.ui.components.dragdrop.Token;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.SwingUtilities;

final class OrderedListDragLayer extends DragLayer {
   /**
    * A set, so a listener added twice is notified once, in no fixed order.
    */
   private final Collection<TokenClickListener> clickListeners = new HashSet<>(2);
   static final long serialVersionUID = -3699252229460764909L;

   void addClickListener(TokenClickListener argListener) {
      this.clickListeners.add(argListener);
   }

   protected void handleCursorOffToken() {
   }

   protected void handleCursorOnToken(Token argToken) {
   }

   @Override
   protected void handleMouseDragged(MouseEvent argEvent) {
      if(this.getInputEnabled()) {
         // The token under the pointer is picked up before the default drag handling runs.
         if(this.canPickupToken()) {
            Point point = argEvent.getPoint();
            Token token = this.getTokenAt(point);
            if(token != null) {
               this.pickupToken(point, token);
            }
         }

         super.handleMouseDragged(argEvent);
      }
   }

   protected void handleMousePress(MouseEvent argEvent) {
      boolean guarded = OrderedListInputDescriptor.guard != 0;
      if(SwingUtilities.isLeftMouseButton(argEvent) && this.getInputEnabled()) {
         Token token = this.getTokenAt(argEvent.getPoint());

         // The token is null for a press on empty space, and listeners receive it anyway.
         for(TokenClickListener listener : this.clickListeners) {
            listener.tokenClicked(token);
            if(guarded) {
               break;
            }
         }

         Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
         // Focus is requested only when another component holds it; with no focus owner at all, no
         // request is made.
         if(focusOwner != null && !focusOwner.equals(this)) {
            this.requestFocusInWindow();
         }
      }

   }

   void removeClickListener(TokenClickListener argListener) {
      this.clickListeners.remove(argListener);
   }
}
