package vue.exam.driver.ui.controllers;

/**
 * What an item's components need to know about one of the item's controllers.
 */
public interface ItemControl
{
	/**
	 * @return the identifier of the response the controller handles
	 */
	String getTitle();

	/**
	 * @return whether the response is locked
	 */
	boolean isEnabled();
}
