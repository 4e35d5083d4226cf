package vue.exam.driver.ui;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import vue.exam.driver.ui.dialog.Tab;
import vue.exam.driver.ui.layout.ViewportPositionListener;

/**
 * Keeps the exhibit windows of the exam and what is remembered of them: their bounds, the page
 * selected in them and the scroll position of each page. While the manager is active a window
 * that closes keeps its bounds, and reopens on the page it showed last.
 */
public class ExhibitManager {

	/** True while closed windows keep their state. */
	volatile boolean active = true;

	private final LayoutStateRegistry pages = new LayoutStateRegistry();

	private final Map<String, WindowState> windows = new HashMap<String, WindowState>();

	private final Map<String, Window> dialogs = new HashMap<String, Window>();

	/**
	 * @param active true if closed windows keep their state
	 */
	public void setActive(final boolean active) {
		this.active = active;
	}

	/**
	 * Registers an exhibit window and its pages.
	 *
	 * @param windowName the name of the window
	 * @param pageNames the names of its pages
	 */
	public void registerWindow(final String windowName, final String[] pageNames) {
		Validator.notNull("windowName", windowName);
		Validator.notNull("pageNames", pageNames);
		window(windowName).setPageNames(Arrays.asList(pageNames));
	}

	/**
	 * @param windowName the name of a window
	 * @return true if the window is shown
	 */
	public synchronized boolean isWindowOpen(final String windowName) {
		final Window dialog = dialogs.get(windowName);
		return dialog != null && dialog.isVisible();
	}

	/**
	 * @param pageName the name of a page
	 * @return the view state of the page
	 */
	public FocusTarget getTarget(final String pageName) {
		return pages.getLoader(pageName);
	}

	/**
	 * @param windowName the name of a window
	 * @return what is remembered of the window, null if it is unknown
	 */
	public synchronized WindowState findSnapshot(final String windowName) {
		return windows.get(windowName);
	}

	/**
	 * Follows the scroll position of a tab's page.
	 *
	 * @param tab the tab
	 */
	public void addTab(final Tab tab) {
		Validator.notNull("tab", tab);
		final String name = tab.getPageName();
		pages.getLoader(name);
		tab.getViewport().addChangeListener(new ViewportPositionListener(name, pages, tab));
	}

	/**
	 * Follows the page selected in the tabbed pane of a window.
	 *
	 * @param windowName the name of the window
	 * @param tabbedPane its tabbed pane
	 */
	public void addTabbedPane(final String windowName, final JTabbedPane tabbedPane) {
		Validator.notNull("tabbedPane", tabbedPane);
		final WindowState state = window(windowName);
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent event) {
				final Component selected = tabbedPane.getSelectedComponent();
				if (selected instanceof Tab) {
					state.setSelectedPageName(((Tab) selected).getPageName());
				}
			}
		});
	}

	/**
	 * Registers the dialog of a window: its state is kept when it closes and restored when it
	 * opens.
	 *
	 * @param windowName the name of the window
	 * @param dialog the dialog
	 * @param tabbedPane the tabbed pane of the pages, null if the window shows one page
	 * @param tabs the pages
	 */
	public void addDialog(final String windowName, final Window dialog, final JTabbedPane tabbedPane, final Tab[] tabs) {
		Validator.notNull("dialog", dialog);
		Validator.notEmpty("tabs", tabs);
		final WindowState state = window(windowName);
		final List<String> names = new ArrayList<String>(tabs.length);
		for (final Tab tab : tabs) {
			names.add(tab.getPageName());
		}
		state.setPageNames(names);
		synchronized (this) {
			dialogs.put(windowName, dialog);
		}
		dialog.addWindowListener(new TabWindowListener(this, state, tabbedPane, tabs));
	}

	/**
	 * Selects the tab of a page.
	 *
	 * @param tabbedPane the tabbed pane
	 * @param pageName the name of the page
	 * @return true if the pane has a tab of the page
	 */
	public static boolean selectTab(final JTabbedPane tabbedPane, final String pageName) {
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			final Component component = tabbedPane.getComponentAt(i);
			if (component instanceof Tab && pageName.equals(((Tab) component).getPageName())) {
				tabbedPane.setSelectedIndex(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows a page in its tab at the remembered scroll position.
	 *
	 * @param tab the tab
	 * @param target the view state of its page
	 */
	public static void showTab(final Tab tab, final FocusTarget target) {
		target.setActive(true);
		if (!target.isLoaded(tab)) {
			target.load(tab);
		}
	}

	private synchronized WindowState window(final String windowName) {
		Validator.notNull("windowName", windowName);
		WindowState state = windows.get(windowName);
		if (state == null) {
			state = new WindowState();
			windows.put(windowName, state);
		}
		return state;
	}
}
