package vue.exam.driver.ui.controllers;

class RefreshListener implements ControllerListener {
	
	final EssayItemController controller;
	
	private RefreshListener(EssayItemController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onUpdate() {
		synchronized(controller.responseHandler) {
			controller.refreshValue(1);
		}
	}
}
