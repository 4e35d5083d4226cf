/*
 * Pushes the owning item controller's active flag to each of its response views as their highlight
 * state. It reads the controller's controllers array and active field when run is called, not when
 * the notifier is built.
 */
package vue.exam.driver.control.items;

import vue.exam.driver.ui.controllers.ResponseView;

class ViewNotifier implements Runnable {
   final ItemController itemController;

   ViewNotifier(ItemController controller) {
      this.itemController = controller;
   }

   @Override
   public void run() {
      // The array reference is read once, so a replacement made during the loop is not seen in
      // this pass.
      ResponseView[] controllers = this.itemController.controllers;
      int length = controllers.length;

      for (int i = 0; i < length; i++) {
         ResponseView viewController = controllers[i];
         // Every view receives the same active value, which is re-read from the item controller on
         // each pass.
         viewController.setHighlighted(this.itemController.active);
      }

   }
}
