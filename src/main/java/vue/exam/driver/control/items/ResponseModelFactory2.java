package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Creates the response model of any item type: hands each content node to the
 * factory registered for its node type.
 */
public final class ResponseModelFactory2
{
	private final Map<NodeType, ResponseModelFactory<?>> factories = new HashMap<NodeType, ResponseModelFactory<?>>();

	public ResponseModelFactory2(Map<NodeType, ResponseModelFactory<?>> factories)
	{
		Validator.notNull("factories", factories);
		this.factories.putAll(factories);
	}

	/**
	 * @param node the content node of a response
	 * @return the model made by the factory of the node's type, null when no
	 * factory is registered for the type
	 */
	public ResponseModel createModel(ContentNode node)
	{
		Validator.notNull("node", node);
		ResponseModelFactory<?> factory = factories.get(node.getType());
		return factory == null ? null : factory.createResponseModel(node);
	}
}
