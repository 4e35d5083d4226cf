package vue.exam.driver.control.items;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controllers.DropDownItemController;
import vue.exam.driver.ui.controllers.ResponseView;

/**
 * Creates the drop-down item ({@link DropDownItem}) of a drop-down node and its controller
 * ({@link DropDownItemController}), which journals the candidate's choice in the store.
 */
public final class DropDownModelFactory implements ResponseModelFactory<DropDownItem>
{
	private final PersistenceStore store;

	private final ResourceContainer resources;

	/**
	 * @param store journals the candidate's responses
	 * @param resources the resources the controller reads (the label of the empty option)
	 */
	public DropDownModelFactory(PersistenceStore store, ResourceContainer resources)
	{
		Validator.notNull("store", store);
		Validator.notNull("resources", resources);
		this.store = store;
		this.resources = resources;
	}

	@Override
	public ResponseModel createResponseModel(ContentNode node)
	{
		Validator.notNull("node", node);
		return new DropDownItem(node, this);
	}

	@Override
	public ResponseView createController(int index, ContentNode node, DropDownItem model)
	{
		return new DropDownItemController(index, node, model, store, resources);
	}
}
