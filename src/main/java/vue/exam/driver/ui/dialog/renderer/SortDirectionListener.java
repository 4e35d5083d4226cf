package vue.exam.driver.ui.dialog.renderer;

/**
 * Told when the sort direction of the navigator changes.
 */
public interface SortDirectionListener {

    /**
     * @param isAscending true for ascending, false for descending
     */
    void sortDirectionChanged(boolean isAscending);
}
