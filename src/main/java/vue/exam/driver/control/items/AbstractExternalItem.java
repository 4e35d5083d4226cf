/*
 * Describes one optional string response per external item. It accepts any value and reports
 * itself as externally scored. Only the result type can change, and it starts as FREEFORM.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.result.ItemResultType;

/**
 * Base of the external (Flash) items: a single free-form response scored by the
 * item itself.
 */
public abstract class AbstractExternalItem extends AbstractResponseModel implements FlashResponseModel
{
	private ItemResultType resultType = ItemResultType.FREEFORM;

	protected AbstractExternalItem(ContentNode node)
	{
		// With the STRING response type, the value reaches the model as text.
		super(node, ResponseType.STRING);
	}

	@Override
	public int getCardinality()
	{
		return 1;
	}

	@Override
	public int getMaxResponses()
	{
		return 1;
	}

	@Override
	public int getMinResponses()
	{
		// A minimum of zero means the item may be left unanswered.
		return 0;
	}

	@Override
	public String getResultType()
	{
		return resultType.getID();
	}

	@Override
	public void setResultType(ItemResultType resultType)
	{
		// Rejecting null keeps getResultType from dereferencing null.
		Validator.notNull("resultType", resultType);
		this.resultType = resultType;
	}

	@Override
	public boolean hasMaxResponses()
	{
		return false;
	}

	@Override
	public boolean allowsMultiple()
	{
		return false;
	}

	/** The external item checks its own input. */
	@Override
	public boolean isValidResponse(String value)
	{
		return true;
	}

	@Override
	public boolean isExternallyScored()
	{
		return true;
	}
}
