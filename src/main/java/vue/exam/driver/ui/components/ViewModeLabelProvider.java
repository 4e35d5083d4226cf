package vue.exam.driver.ui.components;

import vue.exam.core.content.ViewMode;

/**
 * Provides custom labels for viewing modes. 
 */
public interface ViewModeLabelProvider {
    /**
     * Returns the custom label for the given item id and viewing mode.
     * 
     * @param itemId  the id of the item
     * @param viewMode the viewing mode
     * @return returns the custom label.
     */
    String labelFor(int itemId, ViewMode viewMode);
}
