package vue.exam.driver.control.items;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.controllers.FlagItemController;
import vue.exam.driver.ui.controllers.ResponseView;

/**
 * Creates the flag of an item ({@link vue.exam.core.content.NodeType#FLAG_ITEM}): the candidate's mark for
 * review, a {@link ControlItem} shown by a {@link FlagItemController}.
 */
public final class FlagItemFactory implements ResponseModelFactory<ControlItem> {

	private final PersistenceStore store;
	private final ErrorHandler errorHandler;

	/**
	 * @param store journals the flag
	 * @param errorHandler reports the controller's failures
	 */
	public FlagItemFactory(PersistenceStore store, ErrorHandler errorHandler) {
		Validator.notNull("store", store);
		Validator.notNull("errorHandler", errorHandler);
		this.store = store;
		this.errorHandler = errorHandler;
	}

	@Override
	public ResponseModel createResponseModel(ContentNode node) {
		return new ControlItem(node, this);
	}

	@Override
	public ResponseView createController(int index, ContentNode node, ControlItem model) {
		return new FlagItemController(index, node, model, store, errorHandler);
	}
}
