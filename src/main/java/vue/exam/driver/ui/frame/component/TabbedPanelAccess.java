package vue.exam.driver.ui.frame.component;

/**
 * A marker type for the helper classes of {@link TabbedPanel}.
 */
class TabbedPanelAccess { }
