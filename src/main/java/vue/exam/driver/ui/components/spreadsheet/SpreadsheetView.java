package vue.exam.driver.ui.components.spreadsheet;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

public interface SpreadsheetView {

    /**
     * Clears current view of workbook and initializes new workbook
     */
    void reset();

    /**
     * Load the InputStream in this view. The initialSheetId and selectedCellIndex parameters are used to indicate
     * which sheet and cell to select once the workbook has been loaded.
     * @param inputStream input stream with spreadsheet file loaded
     * @param initialSheetId index of sheet to be selected
     * @param selectedCellIndex index of selected cell
     */
    void loadStream(InputStream inputStream, int initialSheetId, int selectedCellIndex);

    /**
     * Set set of sheet labels
     * @param labels list of sheet label names
     */
    void setLabels(Set<String> labels);

    /**
     * Get the spreadsheet view as swing component
     *
     * @return spreadsheet view as a swing component
     */
    JComponent getView();

    /**
     * Apply the given settings to the view
     * @param inputSettings settings keyed by name
     */
    void setProperties(Map<String, String> inputSettings);

    /**
     * Listen for cell value changes and set cell values as required
     * @param cellValueListener listener to implement cell value change handling
     */
    void setCellValueListener(CellValueListener cellValueListener);

    /**
     * Refresh current spreadsheet View.
     */
    void refresh();

    /**
     * Retrieve the current workbook as a byte array
     * @return byte array with current workbook
     */
    byte[] getData();

    /**
     * Set current view to selected zoom
     * @param zoom zoom as percentage
     */
    void setZoom(float zoom);

    /**
     * Set the type of spreadsheet resource
     * @param resourceType type of the spreadsheet resource
     */
    void setResourceType(SpreadsheetResourceType resourceType);

    /**
     * Indicate if the view is editable
     *
     * @param editable true if the view can be modified
     */
    void setEditable(boolean editable);


    /**
     * Sets the title
     * @param title title to show
     */
    void setTitle(String title);
}
