/*
 * Callback that receives cell values as a map from CellIdent to text.
 */
package vue.exam.driver.ui.components.spreadsheet;

import com.vue.exam.core.util.CellIdent;

import java.util.Map;

public interface CellValueListener {

    void setCellValues(Map<CellIdent, String> cellValues);
}
