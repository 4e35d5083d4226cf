package vue.exam.driver.control.items;

import vue.exam.driver.ui.controllers.ItemViewController;

class ViewNotifier implements Runnable {
   final ItemController itemController;

   ViewNotifier(ItemController controller) {
      this.itemController = controller;
   }

   @Override
   public void run() {
      ItemViewController[] controllers = this.itemController.controllers;
      int length = controllers.length;

      for (int i = 0; i < length; i++) {
         ItemViewController viewController = controllers[i];
         viewController.setHighlighted(this.itemController.active);
      }

   }
}
