package vue.exam.driver.ui.dialog.renderer;

/**
 * The display options of the navigator renderers.
 */
public final class RendererOptions {

    private final boolean rolloverHighlighted;

    private final boolean sortIndicatorShown;

    /**
     * Highlights the row under the mouse and shows the sort indicator.
     */
    public RendererOptions() {
        this(true, true);
    }

    /**
     * @param rolloverHighlighted true to highlight the row under the mouse
     * @param sortIndicatorShown true to show the sort direction in the sorted column's header
     */
    public RendererOptions(final boolean rolloverHighlighted, final boolean sortIndicatorShown) {
        this.rolloverHighlighted = rolloverHighlighted;
        this.sortIndicatorShown = sortIndicatorShown;
    }

    /**
     * @return true if the row under the mouse is highlighted
     */
    public boolean isRolloverHighlighted() {
        return rolloverHighlighted;
    }

    /**
     * @return true if the sorted column's header shows the sort direction
     */
    public boolean isSortIndicatorShown() {
        return sortIndicatorShown;
    }
}
