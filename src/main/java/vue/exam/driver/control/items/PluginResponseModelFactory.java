package vue.exam.driver.control.items;

import com.vue.exam.core.module.ExamComponentFactory;
import com.vue.util.Validator;

import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.module.ComponentBundle;
import vue.exam.core.module.ExamComponentInstance;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.ui.controllers.ListenerRegistry;
import vue.exam.driver.ui.controllers.PluginResponseController;
import vue.exam.driver.ui.controllers.ResponseView;

/**
 * Makes the models and controllers of plug-in responses ({@link PluginResponseItem}, {@link PluginResponseController}).
 * The item node names the plug-in's page node in {@link AttributeKey#EXAM_COMPONENT_REFERENCE} and the page
 * component in {@link AttributeKey#INPUT_COMPONENT_INDEX}.
 */
public class PluginResponseModelFactory implements ResponseModelFactory<PluginResponseItem>
{
	private final ExamComponentFactory<ExamComponentInstance> instances;

	private final PersistenceStore store;

	private final ListenerRegistry registry;

	private final List<ResponseHandler> handlers;

	/**
	 * @param components makes the plug-in components
	 * @param store journals the responses
	 * @param registry asks the controllers to submit their input
	 * @param handlers restore recorded responses, one a reported type
	 */
	public PluginResponseModelFactory(final ExamComponentFactory<ComponentBundle> components,
		final PersistenceStore store, final ListenerRegistry registry, final List<ResponseHandler> handlers)
	{
		Validator.notNull("components", components);
		Validator.notNull("store", store);
		Validator.notNull("registry", registry);
		this.instances = (node, dpi, mode) -> new ExamComponentInstance(components.make(node, dpi, mode).getComponent());
		this.store = store;
		this.registry = registry;
		this.handlers = handlers;
	}

	@Override
	public ResponseModel createResponseModel(final ContentNode node)
	{
		return new PluginResponseItem(node, ResponseType.LOGICAL_IDENTIFIER, this, this.instances, this.handlers);
	}

	@Override
	public ResponseView createController(final int index, final ContentNode node, final PluginResponseItem model)
	{
		final Integer input = (Integer) node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
		if (input == null)
		{
			throw new IllegalStateException("Missing attribute " + AttributeKey.INPUT_COMPONENT_INDEX);
		}
		return new PluginResponseController(index, input.intValue(), model, this.store, this.registry);
	}
}
