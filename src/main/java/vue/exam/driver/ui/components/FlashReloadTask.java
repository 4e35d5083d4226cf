/*
 * Runnable that pauses the flash item of the given component and then makes that item's component
 * visible, in that order.
 */
package vue.exam.driver.ui.components;

/**
 * Reloads the flash item and shows its component.
 */ 
class FlashReloadTask implements Runnable {
	final FlashItemInputComponent flashItemInputComponent;

	FlashReloadTask(final FlashItemInputComponent flashItemInputComponent) {
		super();
		this.flashItemInputComponent = flashItemInputComponent;
	}

	@Override
	public void run() {
		flashItemInputComponent.flashItem.pause();
		
		flashItemInputComponent.flashItem.getComponent().setVisible(true);
	}
}
