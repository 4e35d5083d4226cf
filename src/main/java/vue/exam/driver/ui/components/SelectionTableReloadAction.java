/*
 * Action listener that calls moveSelectedRows on the adapter's component with availableTable first
 * and selectedTable second; SelectionTableRefreshAction passes the same two tables in the opposite
 * order.
 */
package vue.exam.driver.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionTableReloadAction implements ActionListener{

    final SelectionTableComponentImpl.SelectionTableAdapter adapter;
    
    SelectionTableReloadAction(final SelectionTableComponentImpl.SelectionTableAdapter adapter){
        this.adapter = adapter;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        adapter.component.moveSelectedRows(adapter.component.availableTable, adapter.component.selectedTable);
    }
}
