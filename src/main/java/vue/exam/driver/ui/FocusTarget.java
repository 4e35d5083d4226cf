package vue.exam.driver.ui;

import java.awt.Point;

import javax.swing.JScrollPane;

/**
 * The remembered view state of one page shown in a scroll pane (an exhibit, a page of a split
 * layout): it is loaded into the pane that shows the page, so that the page comes back scrolled
 * to where the candidate left it.
 */
public interface FocusTarget {

	/**
	 * @param pane a scroll pane
	 * @return true if the state was loaded into the pane already
	 */
	boolean isLoaded(JScrollPane pane);

	/**
	 * Scrolls the pane to the remembered position.
	 *
	 * @param pane the scroll pane showing the page
	 */
	void load(JScrollPane pane);

	/**
	 * @return the remembered position of the view
	 */
	Point getViewPosition();

	/**
	 * @param active true while the page is shown in an open window
	 */
	void setActive(boolean active);

	/**
	 * Forgets the pane the state was loaded into; the position is kept.
	 */
	void reset();
}
