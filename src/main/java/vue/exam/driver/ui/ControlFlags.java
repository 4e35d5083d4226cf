package vue.exam.driver.ui;

/**
 * Flags read by obfuscated loops of this package.
 */
final class ControlFlags {

	/** Starts at 0. */
	static int mode;

	private ControlFlags() {
	}
}
