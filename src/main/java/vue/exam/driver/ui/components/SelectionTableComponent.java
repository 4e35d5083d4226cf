/*
 * Contract for an input component over table rows: fireSelectionInput takes a batch of rows, and
 * setSelection takes two RowInput values, either of which may be null.
 */
package vue.exam.driver.ui.components;

import javax.annotation.Nullable;

import vue.exam.driver.ui.inputs.RowInput;

public interface SelectionTableComponent extends InputComponent {

	void fireSelectionInput(final SelectionTableRow[] rows);

	void setSelection(@Nullable RowInput firstRow, @Nullable RowInput secondRow);

}
