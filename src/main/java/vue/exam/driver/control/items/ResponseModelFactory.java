package vue.exam.driver.control.items;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.controllers.ResponseView;

/**
 * Creates the response model of one item type from its content node and the
 * view of such a model.
 *
 * @param <M> the response model the views are made for
 */
public interface ResponseModelFactory<M extends ResponseModel>
{
	/**
	 * @param node the content node of the response
	 * @return the model holding the candidate's response
	 */
	ResponseModel createResponseModel(ContentNode node);

	/**
	 * @param index the position of the response within its item
	 * @param node the content node presenting the response
	 * @param model the model the view shows
	 * @return the view of the model
	 */
	ResponseView createController(int index, ContentNode node, M model);
}
