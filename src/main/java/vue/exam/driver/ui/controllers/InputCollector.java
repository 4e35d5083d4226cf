package vue.exam.driver.ui.controllers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import vue.exam.driver.ui.components.SelectionTableRow;
import vue.exam.driver.ui.inputs.ComboBoxInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.RowInput;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * Gathers the values of the {@link ComboBoxInput} and {@link StringInput} input descriptors, filters the rows of the
 * 	data table by them and passes the resulting rows to the view.
 */
class InputCollector implements Runnable{

	/**
	 * Key used to decode the message key
	 */
	private static final int[] stringKey = {69, 65, 119, 3, 86};

	private static final String messageKey = decode("");

	final ChoiceController controller;
	
	/**
	 * @param controller the {@link ChoiceController}
	 */
	InputCollector(ChoiceController controller) {
		this.controller = controller;
	}

	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= stringKey[i % stringKey.length];
		}
		return new String(chars).intern();
	}

	@Override
	public void run() {
		boolean verbose = BaseResponseController.verbose;
		// These lists are built specially for the upcoming filterRowKeys() method
		List<String> query = new ArrayList<String>();
		List<String> data = new ArrayList<String>();
		List<Boolean> op = new ArrayList<Boolean>();
		for(InputController input:controller.inputs){
			InputDescriptor descriptor = input.getDescriptor();
			if(descriptor instanceof ComboBoxInput){
				ComboBoxInput cbi = (ComboBoxInput) descriptor;
				if(!cbi.getSelected().equals(controller.emptyOption)){
					data.add(cbi.getSelected().getValue());
					
					op.add(true);
					query.add(controller.dataTable.getColumn(controller.dataTable.indexOfHeader(input.getId())).getHeader());
				}
			}

			if(descriptor instanceof StringInput && (((StringInput) descriptor).getText() != null && !((StringInput) descriptor).getText().isEmpty())){
				data.add(((StringInput) descriptor).getText());
				op.add(false);
				query.add(input.getId());
			}
			if(verbose){break;}
		}
		// Collects the keys of the selection table rows
		List<String> rowKeys = new ArrayList<String>();
		if(controller.selectionTable != null){
			for(SelectionTableRow row:((RowInput)controller.selectionTable.getInputDescriptor()).getRows()){
				rowKeys.add(row.getKey());
				if(verbose){break;}
			}
		}
		String[] rows = controller.dataTable.filterRowKeys(query.toArray(new String[query.size()]),
			data.toArray(new String[data.size()]), op.toArray(new Boolean[op.size()]), rowKeys);
		// Filters the actual search results and finally updates the GUI
		RowInput input = controller.buildRows(rows, controller.dataTable);
		if(input.getRows().length == 0){controller.showMessage(messageKey);}
		SwingUtilities.invokeLater(new RowUpdateRunnable(this, input));
		controller.setSearching(false);
	}
}
