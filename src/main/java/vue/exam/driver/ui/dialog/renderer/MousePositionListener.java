package vue.exam.driver.ui.dialog.renderer;

/**
 * Told which table cell the mouse is over.
 */
public interface MousePositionListener {

    /**
     * @param row the row under the mouse, -1 if none
     * @param column the column under the mouse, -1 if none
     */
    void mouseCellPositonChanged(int row, int column);
}
