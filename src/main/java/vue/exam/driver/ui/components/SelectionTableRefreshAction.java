/*
 * Action listener that calls moveSelectedRows on the adapter's component with selectedTable first
 * and availableTable second, the reverse of the order SelectionTableReloadAction uses.
 */
package vue.exam.driver.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionTableRefreshAction implements ActionListener {

    final SelectionTableComponentImpl.SelectionTableAdapter adapter;
    
    SelectionTableRefreshAction(final SelectionTableComponentImpl.SelectionTableAdapter adapter){
        this.adapter = adapter;
    }
    
    @Override
    public void actionPerformed(final ActionEvent event) {
        adapter.component.moveSelectedRows(adapter.component.selectedTable, adapter.component.availableTable);
    }
}
