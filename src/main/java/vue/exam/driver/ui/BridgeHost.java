package vue.exam.driver.ui;

/**
 * Starts the bridges to the native (COM) parts of the driver before a component uses them. Each
 * bridge is started once; later calls return at once.
 */
public interface BridgeHost {

	/**
	 * Starts the COM apartment the native components run in.
	 */
	void initializeCOMBridge();

	/**
	 * Starts the bridge of the legacy external items (and the COM apartment).
	 */
	void initializeExternalItemBridge();

	/**
	 * Starts the bridge of the Flash player (and the COM apartment).
	 */
	void initializeFlashPlayer();
}
