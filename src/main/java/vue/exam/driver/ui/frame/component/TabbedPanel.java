package vue.exam.driver.ui.frame.component;

import com.vue.util.Validator;

import java.awt.Font;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import vue.exam.driver.ui.dialog.Tab;

/**
 * The tabbed pane of the exhibit viewer: one tab for each exhibit page. The tabs are released
 * when the window that shows the panel closes.
 */
public class TabbedPanel extends JTabbedPane {

    static final long serialVersionUID = 3121965457270158375L;

    /** The tabs of the panel, in order. */
    final List<Tab> tabs;

    private TabReleaseListener releaseListener;

    /**
     * @param tabs the tabs to show
     * @param titleFont the font of the tab titles
     */
    public TabbedPanel(final Tab[] tabs, final Font titleFont) {
        super(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        Validator.notNull("tabs", tabs);
        this.tabs = Arrays.asList(tabs.clone());
        if (titleFont != null) {
            setFont(titleFont);
        }
        for (final Tab tab : this.tabs) {
            tab.setName(tab.getIdentity());
            addTab(tab.getTitle(), tab);
        }
    }

    /**
     * @return the tabs of the panel
     */
    public List<Tab> getTabs() {
        return tabs;
    }

    /**
     * @return true if every tab was viewed completely
     */
    public boolean isCompletelyViewed() {
        for (final Tab tab : tabs) {
            if (!tab.isCompletelyViewed()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        final Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null && releaseListener == null) {
            releaseListener = new TabReleaseListener(this, null);
            window.addWindowListener(releaseListener);
        }
    }
}
