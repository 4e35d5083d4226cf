/*
 * Callback fired by notifyListeners after a token list is reordered, dropped into or returned to.
 */
package vue.exam.driver.ui.components.orderedlist;

@SuppressWarnings("unused")
public interface OrderedListListener {

	void onChanged();

}
