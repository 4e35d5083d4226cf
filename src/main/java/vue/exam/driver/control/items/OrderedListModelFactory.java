package vue.exam.driver.control.items;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.ui.controllers.OrderedListController;
import vue.exam.driver.ui.controllers.ResponseView;

/**
 * Creates the ordered list item ({@link OrderedListItem}) of an ordered list node and its controller
 * ({@link OrderedListController}), which journals the candidate's order in the store.
 */
public final class OrderedListModelFactory implements ResponseModelFactory<OrderedListItem>
{
	private final PersistenceStore store;

	/**
	 * @param store journals the candidate's responses
	 */
	public OrderedListModelFactory(PersistenceStore store)
	{
		Validator.notNull("store", store);
		this.store = store;
	}

	@Override
	public ResponseModel createResponseModel(ContentNode node)
	{
		Validator.notNull("node", node);
		return new OrderedListItem(node, this);
	}

	@Override
	public ResponseView createController(int index, ContentNode node, OrderedListItem model)
	{
		return new OrderedListController(index, node, model, store);
	}
}
