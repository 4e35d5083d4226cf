package vue.exam.driver.ui;

/**
 * Follows the showing of one page in a layout: when it is on the screen and whether the candidate
 * has seen all of it.
 */
public interface LayoutStep {

	/**
	 * @return the name of the page
	 */
	String getName();

	/**
	 * @return true once the page is on the screen
	 */
	boolean isReady();

	/**
	 * Called once the page was found on the screen.
	 */
	void finish();

	/**
	 * @return true if the candidate has seen all of the page
	 */
	boolean isViewedCompletely();

	/**
	 * Stops following the page.
	 */
	void release();
}
