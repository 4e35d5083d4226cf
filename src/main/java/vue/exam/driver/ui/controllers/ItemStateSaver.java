package vue.exam.driver.ui.controllers;

import vue.exam.driver.control.items.FlashResponseModel;

/**
 * Forwards each submitInput call from a controller to the wrapped FlashResponseModel's
 * saveItemState, so the item state is saved every time input is submitted.
 */
class ItemStateSaver implements ControllerListener
{

   private final FlashResponseModel model;

   ItemStateSaver(final FlashResponseModel model)
   {
      this.model = model;
   }

   @Override
   public void submitInput()
   {
      model.saveItemState();
   }

}
