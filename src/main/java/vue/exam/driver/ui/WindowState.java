package vue.exam.driver.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What is remembered of an exhibit window between its openings: its bounds, its pages and the
 * page last selected.
 */
public final class WindowState {

	private Point location;
	private Dimension size;
	private List<String> pageNames = Collections.emptyList();
	private String selectedPageName;

	/**
	 * @return the location the window had when it was closed, null if it was never closed
	 */
	public synchronized Point getLocation() {
		return location == null ? null : new Point(location);
	}

	public synchronized void setLocation(final Point location) {
		this.location = location == null ? null : new Point(location);
	}

	/**
	 * @return the size the window had when it was closed, null if it was never closed
	 */
	public synchronized Dimension getSize() {
		return size == null ? null : new Dimension(size);
	}

	public synchronized void setSize(final Dimension size) {
		this.size = size == null ? null : new Dimension(size);
	}

	/**
	 * @return the names of the pages shown in the window
	 */
	public synchronized List<String> getPageNames() {
		return pageNames;
	}

	public synchronized void setPageNames(final List<String> pageNames) {
		this.pageNames = Collections.unmodifiableList(new ArrayList<String>(pageNames));
	}

	/**
	 * @return the name of the page selected last, null if none was
	 */
	public synchronized String getSelectedPageName() {
		return selectedPageName;
	}

	public synchronized void setSelectedPageName(final String selectedPageName) {
		this.selectedPageName = selectedPageName;
	}
}
