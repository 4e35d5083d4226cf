package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.FlashResponseModel;
import vue.exam.driver.ui.components.ContentComponent;
import vue.exam.driver.ui.components.FlashItemInputComponent;
import vue.exam.driver.ui.inputs.ExternalItemInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * Controller of an item played by a Flash player ({@link AttributeKey#INPUT_COMPONENT_INDEX}). The player keeps
 * the response; its state is read and journalled as an {@link ExternalItemInput} whenever the player reports an
 * input and whenever the registry asks the controllers to submit their input.
 */
public final class FlashResponseController extends PlayerResponseController<FlashResponseModel, FlashItemInputComponent>
{
	private static final Logger LOG = Logger.getLogger(FlashResponseController.class);

	private final ListenerRegistry registry;

	private final ControllerListener stateSaver;

	/**
	 * @param index index of the controller within its item
	 * @param node the item node
	 * @param model the item's response model
	 * @param store journals the player's state
	 * @param registry asks the controller to submit the player's state
	 */
	public FlashResponseController(final int index, final ContentNode node, final FlashResponseModel model,
		final PersistenceStore store, final ListenerRegistry registry)
	{
		super(index, node, model, store);
		Validator.notNull("registry", registry);
		this.registry = registry;
		this.stateSaver = new ItemStateSaver(model);
	}

	/**
	 * Journals the player's state.
	 *
	 * @param input the state read from the player
	 */
	public void submitInput(final ExternalItemInput input)
	{
		submitResponse(this.componentIndex, input);
	}

	@Override
	protected void setUpComponents(final ContentComponent[] components)
	{
		this.component = (FlashItemInputComponent) components[this.componentIndex];
		getModel().bindComponent(this.component);
		this.component.addListener(this);
		this.component.setEnabled(isEditable());
		this.registry.addListener(this.stateSaver);
	}

	/**
	 * A state is journalled as it is; any other input of the player makes the model read the player's state
	 * (which comes back through {@link #submitInput(ExternalItemInput)}).
	 */
	@Override
	protected boolean acceptsInput(final InputEvent event)
	{
		if (event.getInput() instanceof ExternalItemInput)
		{
			submitInput((ExternalItemInput) event.getInput());
		}
		else
		{
			getModel().saveItemState();
		}
		return true;
	}

	/**
	 * Restores a journalled state into the model.
	 */
	@Override
	public void setInput(final int index, final InputDescriptor input)
	{
		getModel().setItemInput(checkInput(index, input, ExternalItemInput.class));
	}

	/**
	 * Releases the player's component.
	 */
	@Override
	public void show()
	{
		this.registry.removeListener(this.stateSaver);
		super.show();
	}

	/** The player scores itself: no rules are applied. */
	@Override
	public void applyRules(final ResponseRuleSet ruleSet, final boolean force)
	{
	}

	/** The player scores itself: no rules are applied. */
	@Override
	public void clearRules(final ResponseRuleSet ruleSet, final boolean force)
	{
	}

	@Override
	public void setRules(final ResponseRuleSet ruleSet)
	{
	}

	/**
	 * Only the player sets the response: an empty value is ignored, any other is logged as an error.
	 */
	@Override
	public void setValue(final String value)
	{
		if (!"".equals(value))
		{
			LOG.error("Cannot set the value " + value + " of the Flash item " + getModel().getId()
				+ ": only its player sets the response");
		}
	}
}
