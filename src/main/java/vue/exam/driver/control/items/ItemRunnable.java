/*
 * Adapts an item controller's disposal to the Runnable interface, so that disposeItem runs
 * whenever run is called.
 */
package vue.exam.driver.control.items;

class ItemRunnable implements Runnable {
	final ItemController itemController;

	ItemRunnable(ItemController itemController) {
		this.itemController = itemController;
	}

	@Override
	public void run() {
		this.itemController.disposeItem();
	}

}
