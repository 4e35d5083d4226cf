/*
 * An event that carries nothing beyond the source object passed to its constructor.
 */
package vue.exam.driver.ui.controllers;

import java.util.EventObject;

public final class ResponseEvent extends EventObject {

	static final long serialVersionUID = -7160323356486614682L;

	public ResponseEvent(Object source) {
		super(source);
	}
}
