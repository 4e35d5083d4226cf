package vue.exam.driver.control.items;

import vue.exam.driver.ui.components.FlashItemInputComponent;
import vue.exam.driver.ui.inputs.ExternalItemInput;

/**
 * An external response shown by a Flash item, whose state lives in the player.
 */
public interface FlashResponseModel extends ExternalResponseModel
{
	/** @return the state data the player saved, to restore the item later. */
	String getStateData();

	/** Reads the state of the player and records it as the response. */
	void saveItemState();

	/** Binds the component that shows the Flash item. */
	void bindComponent(FlashItemInputComponent inputComponent);

	/** Restores the recorded input. */
	void setItemInput(ExternalItemInput input);
}
