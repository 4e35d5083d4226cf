package vue.exam.driver.ui.controllers;

/**
 * A controller whose response can be locked, e.g. when the candidate opens the material that locks it.
 */
public interface LockableControl extends ItemControl
{
	/**
	 * @param locked whether the response is locked against changes
	 */
	void setLocked(boolean locked);
}
