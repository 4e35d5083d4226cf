package vue.exam.driver.ui.components;

import com.inzoom.util.Guid;

/**
 * The interface through which the driver's COM controls are created.
 */
final class ComContext {

	/** The interface id asked for when a control is created. */
	static final Guid classContext = ActiveXControl.IID;

	private ComContext() {
	}
}
