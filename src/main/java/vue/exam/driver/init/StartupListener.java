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
}
