package vue.exam.driver.ui.controllers;

import vue.exam.driver.ui.inputs.InputEvent;

class InputEventTask implements Runnable
{
  final InputEvent event;
  final DeferredInputController controller;

  InputEventTask(DeferredInputController controller, InputEvent event)
  {
    this.controller = controller;
    this.event = event;
  }

  @Override
  public void run()
  {
    controller.storeInput(controller.componentIndex.intValue(), event.getInput());
  }
}
