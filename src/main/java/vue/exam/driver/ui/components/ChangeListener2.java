/*
 * EventListener type whose only callback, onChange, takes no arguments and returns nothing.
 */
package vue.exam.driver.ui.components;

import java.util.EventListener;

public interface ChangeListener2 extends EventListener {
	public void onChange();
}
