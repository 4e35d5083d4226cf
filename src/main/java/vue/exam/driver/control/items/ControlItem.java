package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseView;

/**
 * The model of a flag control on an item page: the candidate marks the item
 * for review. The mark is the item's journal entry's: the response itself is
 * neither flagged (a flagged response withholds the item's score) nor an answer.
 */
public final class ControlItem extends AbstractResponseModel
{
	private static final String FLAGGED = "true";

	private final ResponseModelFactory<ControlItem> factory;

	public ControlItem(ContentNode node, ResponseModelFactory<ControlItem> factory)
	{
		super(node, ResponseType.LOGICAL_IDENTIFIER);
		Validator.notNull("factory", factory);
		this.factory = factory;
	}

	@Override
	public void setFlagged(boolean flagged)
	{
		ItemJournalEntry entry = getJournalEntry();
		if (entry != null) {
			entry.setMarkedForReview(flagged);
		}
	}

	/** @return true when the item is marked for review */
	public boolean isMarked()
	{
		return getJournalEntry() != null && getJournalEntry().isMarkedForReview();
	}

	/** The mark is not an answer. */
	@Override
	public boolean hasResponse()
	{
		return false;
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
		return 0;
	}

	@Override
	public List<String> getResponseValues()
	{
		List<String> values = new ArrayList<String>(1);
		if (isMarked()) {
			values.add(FLAGGED);
		}
		return values;
	}

	@Override
	public String getResultType()
	{
		return ItemResultType.SINGLE.getID();
	}

	/** A flag needs no input: it is complete either way. */
	@Override
	public InputState getInputState()
	{
		return InputState.COMPLETE;
	}

	@Override
	public String getCandidateResponse()
	{
		return Boolean.toString(isMarked());
	}

	@Override
	public void setCandidateResponse(String response)
	{
		setFlagged(FLAGGED.equalsIgnoreCase(response));
	}

	@Override
	public boolean hasMaxResponses()
	{
		return true;
	}

	@Override
	public boolean allowsMultiple()
	{
		return false;
	}

	@Override
	public boolean isValidResponse(String value)
	{
		return value == null || "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
	}

	@Override
	public ResponseView createController(int index, ContentNode node)
	{
		return factory.createController(index, node, this);
	}
}
