package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.ui.components.BaseInputComponent;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Controller of an item whose response is given in one input component with a player
 * ({@link AttributeKey#INPUT_COMPONENT_INDEX}): the component follows the controller's editable state and view
 * mode, and the response is the model's.
 *
 * @param <T> the response model
 * @param <C> the input component
 */
abstract class PlayerResponseController<T extends ResponseModel, C extends BaseInputComponent>
	extends BaseResponseController<T>
{
	/** The index of the input component among the item's components */
	final int componentIndex;

	/** The input component, while the item is shown */
	C component;

	PlayerResponseController(final int index, final ContentNode node, final T model, final PersistenceStore store)
	{
		super(index, model, store);
		Validator.notNull("node", node);
		final Integer input = (Integer) node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
		if (input == null)
		{
			throw new IllegalStateException("Missing attribute " + AttributeKey.INPUT_COMPONENT_INDEX);
		}
		this.componentIndex = input.intValue();
	}

	/**
	 * @return the input, if it is of the type for the input component
	 * @throws IllegalArgumentException if it is for another component or of another type
	 */
	final <I extends InputDescriptor> I checkInput(final int index, final InputDescriptor input, final Class<I> type)
	{
		if (index != this.componentIndex)
		{
			throw new IllegalArgumentException("Expected the component " + this.componentIndex + ", not " + index);
		}
		if (!type.isInstance(input))
		{
			throw new IllegalArgumentException("Expected a " + type.getName() + ", not " + input);
		}
		return type.cast(input);
	}

	@Override
	protected void onEditableChanged(final boolean editable)
	{
		if (this.component != null)
		{
			this.component.setEnabled(editable);
		}
	}

	/**
	 * Releases the input component.
	 */
	@Override
	public void show()
	{
		if (this.component != null)
		{
			this.component.removeListener(this);
			this.component = null;
		}
	}

	@Override
	public void setMode(final ViewMode mode, final ResponseRuleSet ruleSet)
	{
		if (this.component != null)
		{
			this.component.setViewMode(mode);
		}
	}

	/**
	 * @return the candidate's response
	 */
	@Override
	public String getContent()
	{
		return getModel().getCandidateResponse();
	}

	@Override
	public boolean hasValue()
	{
		return this.component != null && this.component.getComponent().hasFocus();
	}

	/** The focus request of {@link #clear()}: the response component takes the focus. */
	@Override
	protected void onRefresh()
	{
		if (this.component != null)
		{
			this.component.getComponent().requestFocus();
		}
	}
}
