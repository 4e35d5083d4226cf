/*
 * When its window closes, this listener calls release on each tab of the tabbed panel it holds,
 * then removes itself from that window.
 */
package vue.exam.driver.ui.frame.component;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import vue.exam.driver.ui.dialog.Tab;

/**
 * Releases the tabs of a panel once its window has closed.
 */
class TabReleaseListener extends WindowAdapter {
    final TabbedPanel outer;

    private TabReleaseListener(TabbedPanel panel) {
        outer = panel;
    }

    @Override
    public void windowClosed(WindowEvent e) {
        for (Tab tab : outer.tabs) tab.release();
        // Unregistering stops a later close event on that window from releasing the tabs again.
        e.getWindow().removeWindowListener(this);
    }

    TabReleaseListener(TabbedPanel panel, TabbedPanelAccess access) {
        this(panel);
    }
}
