package vue.exam.driver.control.items;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controllers.ChoiceController;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.dialog.MessageDialogFactory;

/**
 * Creates the filtered list response ({@link FilteredListResponse}) of a filtered list node and its
 * controller ({@link ChoiceController}), which journals the rows the candidate chooses in the selection table.
 */
public final class FilteredListModelFactory implements ResponseModelFactory<FilteredListResponse>
{
	private final PersistenceStore store;

	private final ResourceContainer resources;

	private final MessageDialogFactory dialogs;

	/**
	 * @param store journals the candidate's responses
	 * @param resources the resources the controller reads (its messages)
	 * @param dialogs shows the controller's messages
	 */
	public FilteredListModelFactory(PersistenceStore store, ResourceContainer resources, MessageDialogFactory dialogs)
	{
		Validator.notNull("store", store);
		Validator.notNull("resources", resources);
		Validator.notNull("dialogs", dialogs);
		this.store = store;
		this.resources = resources;
		this.dialogs = dialogs;
	}

	@Override
	public ResponseModel createResponseModel(ContentNode node)
	{
		Validator.notNull("node", node);
		return new FilteredListResponse(node, this);
	}

	@Override
	public ResponseView createController(int index, ContentNode node, FilteredListResponse model)
	{
		return new ChoiceController(index, node, model, store, resources, dialogs);
	}
}
