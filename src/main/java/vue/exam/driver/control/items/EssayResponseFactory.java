package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;
import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.ui.controllers.EssayItemController;
import vue.exam.driver.ui.controllers.EssayToolbarType;
import vue.exam.driver.ui.controllers.ListenerRegistry;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.controllers.validator.CharacterCounter;
import vue.exam.driver.ui.dialog.MessageDialogFactory;

/**
 * Creates the {@link EssayResponse} of an essay item and its {@link EssayItemController}. The response keeps
 * formatting when the item's text area (the page component at the response's input component index) shows
 * the style buttons of its tool bar.
 */
public final class EssayResponseFactory implements ResponseModelFactory
{
	private final PersistenceStore persistence;
	private final ResourceContainer resources;
	private final SecondaryBeanFactory beanFactory;
	private final MessageDialogFactory dialogs;
	private final CharacterCounter counter;
	private final ListenerRegistry registry;
	private final DeliveryRecorder context;

	public EssayResponseFactory(PersistenceStore store, ResourceContainer resources, SecondaryBeanFactory beanFactory,
		MessageDialogFactory dialogFactory, CharacterCounter counter, ListenerRegistry registry, DeliveryRecorder context)
	{
		Validator.notNull("store", store);
		Validator.notNull("resources", resources);
		Validator.notNull("beanFactory", beanFactory);
		Validator.notNull("dialogFactory", dialogFactory);
		Validator.notNull("counter", counter);
		Validator.notNull("registry", registry);
		this.persistence = store;
		this.resources = resources;
		this.beanFactory = beanFactory;
		this.dialogs = dialogFactory;
		this.counter = counter;
		this.registry = registry;
		this.context = context;
	}

	@Override
	public ResponseModel createResponseModel(ContentNode node)
	{
		Validator.notNull("node", node);
		return new EssayResponse(node, getToolbarType(node), this, beanFactory, counter);
	}

	@Override
	public ResponseView createController(int index, ContentNode node, ResponseModel model)
	{
		Validator.notNull("node", node);
		Validator.notNull("model", model);
		EssayResponse response = (EssayResponse) model;
		EssayItemController controller = new EssayItemController(index, node, response, persistence, registry,
			resources, response.validator, dialogs);
		controller.setRecordSink(context);
		return controller;
	}

	/**
	 * @param node the essay response, held by the ITEMS of its item
	 * @return the tool bar of the item's page component that takes the response's input
	 */
	private static EssayToolbarType getToolbarType(ContentNode node)
	{
		ContentNode page = (ContentNode) node.getParent().getAttribute(AttributeKey.PAGE);
		ContentNode[] components = (ContentNode[]) page.getAttribute(AttributeKey.PAGE_COMPONENTS);
		ContentNode textArea = components[(Integer) node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX)];
		return EssayToolbarType.fromString((String) textArea.getAttribute(AttributeKey.ESSAY_TOOLBAR));
	}
}
