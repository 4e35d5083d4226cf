/*
 * Forwards each submitInput notification to the essay controller's refreshValue(1), holding the
 * response handler's lock throughout the refresh.
 */
package vue.exam.driver.ui.controllers;

class RefreshListener implements ControllerListener {
	
	final EssayItemController controller;
	
	RefreshListener(EssayItemController controller) {
		this.controller = controller;
	}
	
	@Override
	public void submitInput() {
		synchronized(controller.responseHandler) {
			controller.refreshValue(1);
		}
	}
}
