package vue.exam.driver.ui;

import java.awt.Point;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JScrollPane;

/**
 * Keeps the view state of the pages shown in scroll panes, by page name: the scroll position and
 * whether the page's tab is the selected one.
 */
public class LayoutStateRegistry {

	private final Map<String, PaneState> states = new LinkedHashMap<String, PaneState>();

	/**
	 * @param name the name of a page
	 * @return the state of the page, made on the first call
	 */
	public synchronized FocusTarget getLoader(final String name) {
		return state(name);
	}

	/**
	 * @param name the name of a page
	 * @return true if the page has a state
	 */
	public synchronized boolean hasLoader(final String name) {
		return states.containsKey(name);
	}

	/**
	 * Deselects every page.
	 */
	public synchronized void refresh() {
		for (final PaneState state : states.values()) {
			state.selected = false;
		}
	}

	/**
	 * @param name the name of a page
	 * @param selected true if its tab is the selected one
	 */
	public synchronized void setPaneSelected(final String name, final boolean selected) {
		state(name).selected = selected;
	}

	/**
	 * @param name the name of a page
	 * @param position the position its view was scrolled to
	 */
	public synchronized void setViewPosition(final String name, final Point position) {
		state(name).position = new Point(position);
	}

	/**
	 * @param names the names of the pages of a tabbed pane
	 * @return the first of the names whose page is selected, null if none is
	 */
	public synchronized String getSelectedPane(final Collection<String> names) {
		for (final String name : names) {
			final PaneState state = states.get(name);
			if (state != null && state.selected) {
				return name;
			}
		}
		return null;
	}

	private PaneState state(final String name) {
		PaneState state = states.get(name);
		if (state == null) {
			state = new PaneState();
			states.put(name, state);
		}
		return state;
	}

	/** The view state of one page. */
	static final class PaneState implements FocusTarget {

		private volatile Point position = new Point(0, 0);
		private volatile boolean selected;
		private volatile boolean active;
		private volatile JScrollPane loadedInto;

		@Override
		public boolean isLoaded(final JScrollPane pane) {
			return pane != null && pane == loadedInto;
		}

		@Override
		public void load(final JScrollPane pane) {
			pane.getViewport().setViewPosition(new Point(position));
			loadedInto = pane;
		}

		@Override
		public Point getViewPosition() {
			return new Point(position);
		}

		@Override
		public void setActive(final boolean active) {
			this.active = active;
		}

		/**
		 * @return true while the page is shown in an open window
		 */
		boolean isActive() {
			return active;
		}

		@Override
		public void reset() {
			loadedInto = null;
		}
	}
}
