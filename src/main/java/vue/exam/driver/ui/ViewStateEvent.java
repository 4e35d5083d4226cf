package vue.exam.driver.ui;

import java.util.EventObject;

/**
 * Tells a component that its view comes onto or leaves the screen, so that it keeps or restores
 * its view state.
 */
public class ViewStateEvent extends EventObject {

	static final long serialVersionUID = 1L;

	/**
	 * @param source what the view state changed for
	 */
	public ViewStateEvent(final Object source) {
		super(source);
	}
}
