package vue.exam.driver.init;

/**
 * Told when the delivery has started (the first page is shown).
 *
 */
public interface StartupListener {

	/**
	 * Called once the delivery has started.
	 *
	 */
	void startupComplete();

	/**
	 * Called once the exam is loaded and its first page is current, before the delivery's jobs start.
	 */
	void systemReady();
}
