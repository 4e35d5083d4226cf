/*
 * Wraps an input event in a Runnable that, when run, submits the event's input to the controller
 * under the controller's current component index.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.driver.ui.inputs.InputEvent;

class InputEventTask implements Runnable
{
  final InputEvent event;
  final LegacyExternalItemController controller;

  InputEventTask(LegacyExternalItemController controller, InputEvent event)
  {
    this.controller = controller;
    this.event = event;
  }

  @Override
  public void run()
  {
    controller.submitResponse(controller.componentIndex.intValue(), event.getInput());
  }
}
