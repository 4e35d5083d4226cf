/*
 * Declares a single no-argument callback that takes and returns nothing.
 */
package vue.exam.driver.ui.components.webresponse;

public interface Callback {

	public void perform();
}
