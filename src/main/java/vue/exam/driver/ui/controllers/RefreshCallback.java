/*
 * Listener that, on submitInput, hands the plugin component's current input descriptor to its
 * controller under the controller's index.
 */
package vue.exam.driver.ui.controllers;

class RefreshCallback implements ControllerListener {
  final PluginResponseController controller;

  RefreshCallback(PluginResponseController outerInstance) {
    this.controller = outerInstance;
  }

  @Override
  public void submitInput() {
    this.controller.submitResponse(controller.index, controller.component.getInputDescriptor());
  }
}
