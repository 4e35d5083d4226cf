package vue.exam.driver.ui;

import com.vue.util.Validator;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.JTabbedPane;

import vue.exam.driver.ui.dialog.Tab;

/**
 * This window listener synchronizes the tabs with the opening and closing of
 * the window.
 * 
 */
class TabWindowListener extends WindowAdapter {
	
	/** Obfuscated string literals, decoded when the class is loaded. */
	private static final String[] STRINGS = {
		decode(""), decode("")
	};

	private final WindowState windowState;
	private final JTabbedPane tabbedPane;
	private final Tab[] tabs;
	final ExhibitManager exhibitManager;

	TabWindowListener(ExhibitManager exhibitManager, WindowState windowState, 
			JTabbedPane tabbedPane, Tab[] tabs) {
		super();
		
		this.exhibitManager = exhibitManager;

		Validator.notNull(STRINGS[1], windowState);
		Validator.notNull(STRINGS[0], tabs);

		this.windowState = windowState;
		this.tabbedPane = tabbedPane;
		this.tabs = tabs;
	}
	
	/**
	 * Stores the window bounds and resets the targets of all pages when the window is closed.<br><br>
	 * {@inheritDoc}
	 */
	@Override
	public void windowClosed(WindowEvent ev) {

		if (exhibitManager.active) {

			Window window = ev.getWindow();
			windowState.setLocation(window.getLocation());
			windowState.setSize(window.getSize());

			for (Iterator iter = windowState.getPageNames().iterator(); iter.hasNext();) {
				String pageName = (String) iter.next();

				FocusTarget target = exhibitManager.getTarget(pageName);

				if (target != null) {

					target.setActive(false);
					target.reset();
				}
			}
		}

		super.windowClosed(ev);
	}

	/**
	 * When the window is opened, the tab that is selected last needs to be
	 * displayed.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void windowOpened(WindowEvent ev) {
		super.windowOpened(ev);
		
		if (tabbedPane != null) {
			
			String pageName = windowState.getSelectedPageName();
			
			if (pageName != null) {
				ExhibitManager.selectTab(tabbedPane, pageName);
			}
		} else {
			Tab tab = tabs[0];
			
			ExhibitManager.showTab(tab, exhibitManager.getTarget(tab.getPageName()));
		}
	}

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 40;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 83;
				break;
			default:
				key = 81;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
