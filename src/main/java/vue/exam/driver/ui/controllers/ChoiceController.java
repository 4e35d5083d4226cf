package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.FilteredListResponse;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.SelectionTableComponent;
import vue.exam.driver.ui.components.SelectionTableRow;
import vue.exam.driver.ui.dialog.MessageDialogFactory;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.RowInput;
import vue.exam.driver.ui.inputs.TransferablePairInput;

/**
 * Controller of a filtered list item: the candidate filters the rows of a data table
 * ({@link AttributeKey#LOOKUP_TABLE}) with filter inputs ({@link AttributeKey#FILTER_CONDITIONS}, see
 * {@link SetInputTask}) and chooses rows in a selection table ({@link AttributeKey#INPUT_COMPONENT_INDEX}). The
 * chosen rows (a {@link RowInput}) are the response. A change of a filter input starts a search
 * ({@link InputCollector}) off the event dispatch thread; a search that finds nothing shows the message of
 * {@value #MESSAGE_CATEGORY} its collector names. A drop-down filter starts with an empty option labelled
 * {@link AttributeKey#LIST_LABEL}.
 */
public final class ChoiceController extends BaseResponseController<FilteredListResponse> {

	/** Resource category of the controller's messages. */
	public static final String MESSAGE_CATEGORY = "System.UserInterface.Messages";

	/** The filter inputs: their definitions until the components are set, then their bindings. */
	InputController[] inputs;

	/** The option of a drop-down filter that filters nothing. */
	final TransferablePairInput emptyOption;

	/** The rows the candidate chooses from. */
	final DataTable dataTable;

	/** The selection table, once the components are set. */
	SelectionTableComponent selectionTable;

	private final int selectionIndex;

	private final ResourceContainer resources;

	private final MessageDialogFactory dialogs;

	/**
	 * @param index index of the controller within its item
	 * @param node the filtered list item node
	 * @param model the item's response model
	 * @param store journals the candidate's choices
	 * @param resources the resources (messages)
	 * @param dialogs shows messages
	 */
	public ChoiceController(int index, ContentNode node, FilteredListResponse model, PersistenceStore store,
			ResourceContainer resources, MessageDialogFactory dialogs) {
		super(index, model, store);
		Validator.notNull("node", node);
		Validator.notNull("resources", resources);
		Validator.notNull("dialogs", dialogs);
		this.resources = resources;
		this.dialogs = dialogs;
		final Integer selection = (Integer)node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
		final ContentNode table = (ContentNode)node.getAttribute(AttributeKey.LOOKUP_TABLE);
		if (selection == null || table == null) {
			throw new IllegalStateException("Filtered list " + node + " needs " + AttributeKey.INPUT_COMPONENT_INDEX
					+ " and " + AttributeKey.LOOKUP_TABLE);
		}
		this.selectionIndex = selection.intValue();
		this.dataTable = new DataTable(table);
		final ContentNode[] filters = (ContentNode[])node.getAttribute(AttributeKey.FILTER_CONDITIONS);
		this.inputs = new InputController[filters == null ? 0 : filters.length];
		for (int i = 0; i < inputs.length; i++) {
			inputs[i] = new SetInputTask(filters[i]);
		}
		final Object label = node.getAttribute(AttributeKey.LIST_LABEL);
		this.emptyOption = new TransferablePairInput("", label == null ? "" : label.toString());
	}

	/**
	 * @param name the name the filter input gives
	 * @return the data table whose rows a drop-down filter offers
	 */
	DataTable getFilter(String name) {
		return dataTable;
	}

	/**
	 * @param fields row keys
	 * @return whether every key names a row of the data table
	 */
	public boolean isValidSelection(String[] fields) {
		for (String key : fields) {
			if (dataTable.findRow(key) == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param fields row keys
	 * @return the rows of the keys
	 * @throws IllegalArgumentException if a key names no row
	 */
	public InputDescriptor findInput(String[] fields) {
		if (!isValidSelection(fields)) {
			throw new IllegalArgumentException("Not rows of " + dataTable.getName() + ": " + java.util.Arrays.toString(fields));
		}
		return buildRows(fields, dataTable);
	}

	/**
	 * @param keys row keys of the table
	 * @param table the data table
	 * @return the rows with their visible columns, headers and weights
	 */
	RowInput buildRows(String[] keys, DataTable table) {
		final Integer[] visible = table.getVisibleColumnIndexes();
		final Integer[] weights = new Integer[visible.length];
		for (int i = 0; i < visible.length; i++) {
			weights[i] = table.getColumn(visible[i].intValue()).getWeight();
		}
		final List<SelectionTableRow> rows = new ArrayList<SelectionTableRow>();
		for (String key : keys) {
			final TableRow row = table.findRow(key);
			if (row != null) {
				final String[] fields = new String[visible.length];
				for (int i = 0; i < visible.length; i++) {
					fields[i] = row.getValue(visible[i].intValue());
				}
				rows.add(new SelectionTableRow(key, fields));
			}
		}
		return new RowInput(table.getVisibleHeaders(), weights, rows.toArray(new SelectionTableRow[rows.size()]));
	}

	/**
	 * @return the keys of the rows not chosen yet
	 */
	private String[] allKeys() {
		final List<String> chosen = new ArrayList<String>();
		final RowInput rows = getModel().getRowInput();
		for (SelectionTableRow row : rows == null ? new SelectionTableRow[0] : rows.getRows()) {
			chosen.add(row.getKey());
		}
		return dataTable.filterRowKeys(new String[0], new String[0], new Boolean[0], chosen);
	}

	@Override
	protected void setUpComponents(ContentComponent[] components) {
		selectionTable = (SelectionTableComponent)components[selectionIndex];
		inputs = InputBinding.createAll(inputs, this, components);
		selectionTable.addListener(this);
		selectionTable.setEnabled(isEditable());
		showRows(buildRows(allKeys(), dataTable));
	}

	/**
	 * Shows rows to choose from, next to the chosen rows.
	 *
	 * @param rows the rows found
	 */
	void showRows(RowInput rows) {
		if (selectionTable != null) {
			selectionTable.setSelection(rows, getModel().getRowInput());
		}
	}

	/**
	 * Shows one of the controller's messages on the event dispatch thread.
	 *
	 * @param name the name of the message
	 */
	void showMessage(String name) {
		final Message message = resources.getMessageResource(MESSAGE_CATEGORY, name);
		if (message != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					dialogs.createMessageDialog(message).showAndWait();
				}
			});
		}
	}

	/**
	 * Shows whether a search runs (the wait cursor over the selection table).
	 *
	 * @param searching whether a search runs
	 */
	void setSearching(final boolean searching) {
		final SelectionTableComponent table = selectionTable;
		if (table != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					table.getComponent().setCursor(Cursor.getPredefinedCursor(
							searching ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
				}
			});
		}
	}

	@Override
	protected void onEditableChanged(boolean editable) {
		if (selectionTable != null) {
			selectionTable.setEnabled(editable);
		}
		for (InputController input : inputs) {
			if (input instanceof InputBinding) {
				input.setEnabled(editable);
			}
		}
	}

	/**
	 * Journals the rows chosen in the selection table; a change of a filter input starts a search.
	 */
	@Override
	protected boolean acceptsInput(InputEvent event) {
		if (selectionTable != null
				&& (event.getSource() == selectionTable || event.getSource() == selectionTable.getComponent())) {
			submitResponse(selectionIndex, event.getInput());
			return true;
		}
		for (InputController input : inputs) {
			if (input.accepts(event.getSource())) {
				setSearching(true);
				final Thread search = new Thread(new InputCollector(this), "filtered list search");
				search.setDaemon(true);
				search.start();
				return false;
			}
		}
		return false;
	}

	/**
	 * Applies journalled rows to the model.
	 */
	@Override
	public void setInput(int index, InputDescriptor input) {
		if (index != selectionIndex) {
			throw new IllegalArgumentException("Expected the component " + selectionIndex + ", not " + index);
		}
		if (!(input instanceof RowInput)) {
			throw new IllegalArgumentException("Expected a " + RowInput.class.getName() + ", not " + input);
		}
		final RowInput rows = (RowInput)input;
		getModel().setRowInput(rows.getRows().length == 0 ? null : rows);
	}

	/**
	 * Chooses the correct rows of the rules.
	 */
	@Override
	public void applyRules(ResponseRuleSet rules, boolean force) {
		if (rules == null) {
			return;
		}
		final List<String> keys = new ArrayList<String>();
		for (List<ImmutableResponseOperator> group : rules.getAllCorrectResponseOperators(getModel())) {
			for (ImmutableResponseOperator operator : group) {
				if (getModel().getId().equalsIgnoreCase(operator.getRespident())
						&& ResponseOperatorType.EQUAL.equals(operator.getResponseOperatorType())
						&& dataTable.findRow(operator.getComparisonTarget()) != null) {
					keys.add(operator.getComparisonTarget());
				}
			}
			if (!keys.isEmpty()) {
				submitResponse(selectionIndex, buildRows(keys.toArray(new String[keys.size()]), dataTable));
				return;
			}
		}
	}

	/**
	 * Removes the chosen rows when asked to.
	 */
	@Override
	public void clearRules(ResponseRuleSet rules, boolean force) {
		if (force) {
			submitResponse(selectionIndex, buildRows(new String[0], dataTable));
		}
	}

	@Override
	public void setRules(ResponseRuleSet rules) {
	}

	@Override
	public void setMode(ViewMode mode, ResponseRuleSet rules) {
		if (selectionTable != null) {
			selectionTable.setViewMode(mode);
		}
	}

	/**
	 * Journals the rows of a response as the model writes it.
	 */
	@Override
	public void setValue(String response) {
		getModel().setCandidateResponse(response);
		final RowInput rows = getModel().getRowInput();
		submitResponse(selectionIndex, rows == null ? buildRows(new String[0], dataTable) : rows);
	}

	/**
	 * Releases the components.
	 */
	@Override
	public void show() {
		if (selectionTable != null) {
			selectionTable.removeListener(this);
			selectionTable = null;
		}
		for (InputController input : inputs) {
			if (input instanceof InputBinding) {
				final InputBinding binding = (InputBinding)input;
				if (binding.getComponent() != null) {
					binding.getComponent().removeListener(this);
				}
				binding.clear();
			}
		}
	}

	/**
	 * @return the candidate's response
	 */
	@Override
	public String getContent() {
		return getModel().getCandidateResponse();
	}

	@Override
	public boolean hasValue() {
		return selectionTable != null && selectionTable.getComponent().hasFocus();
	}

	/** The focus request of {@link #clear()}: the selection table takes the focus. */
	@Override
	protected void onRefresh() {
		if (selectionTable != null) {
			selectionTable.getComponent().requestFocus();
		}
	}
}
