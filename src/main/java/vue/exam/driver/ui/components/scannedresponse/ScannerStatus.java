package vue.exam.driver.ui.components.scannedresponse;

/**
 * Whether a scanner can be used; the name is the key of the status text in the resources.
 */
public enum ScannerStatus {

	AVAILABLE,
	UNAVAILABLE;

	/** Flag read by the obfuscated branches of the scanner classes; starts false. */
	public static boolean controlFlag;
}
