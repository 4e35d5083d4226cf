package vue.exam.driver.control.items;

import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.ui.controllers.ResponseView;

/**
 * The model of one response of an item: it holds the candidate's response,
 * knows the correct response and tells the state of the input.
 */
public interface ResponseModel
{
	/** @return the identifier of the response (the name of its content node). */
	String getId();

	/** @return the identifier of the item the response belongs to, null before it is owned. */
	String getItemIdentifier();

	/** @return the journal entry of the item owning this response, null before it is set. */
	ItemJournalEntry getJournalEntry();

	/** Sets the journal entry of the item owning this response. */
	void setOwner(ItemJournalEntry owner);

	/** @return the content node of the response. */
	ContentNode getNode();

	/** @return the kind of value the response holds. */
	ResponseType getResponseType();

	/** @return the number of choices (or values) the response offers. */
	int getCardinality();

	/** @return the largest number of values the candidate may give, 0 for no limit. */
	int getMaxResponses();

	/** @return the smallest number of values the candidate must give. */
	int getMinResponses();

	/** @return the values of the candidate's response, empty when nothing was given. */
	List<String> getResponseValues();

	/** @return the result type identifier written to the result file. */
	String getResultType();

	/** @return the state of the candidate's input. */
	InputState getInputState();

	/** @return the candidate's response as stored in the journal, null when there is none. */
	String getCandidateResponse();

	/** Restores the candidate's response from its stored form. */
	void setCandidateResponse(String response);

	/** @return the response as shown to the candidate (by default the stored response). */
	String getResponse();

	/** Sets the response as entered by the candidate (by default the stored response). */
	void setResponse(String response);

	/** @return true when the number of values is limited. */
	boolean hasMaxResponses();

	/** @return true when more than one value may be given. */
	boolean allowsMultiple();

	/** @return true when the given value is acceptable for this response. */
	boolean isValidResponse(String value);

	/** @return true when the candidate must answer this response. */
	boolean isResponseRequired();

	/** @return true when the candidate gave any input. */
	boolean hasResponse();

	/** Sets the correct response, the keys joined with ';'. */
	void setCorrectResponse(String correctResponse);

	/** @return the correct response, the keys joined with ';', empty when not known. */
	String getCorrectResponse();

	/** @return true when the candidate's response matches the correct response. */
	boolean isCorrect();

	/** @return the score of the response: 1 when it is correct, else 0. */
	default int getScoreValue()
	{
		return isCorrect() ? 1 : 0;
	}

	/** @return true when a response that is partly right earns part of the score. */
	default boolean hasPartialCredit()
	{
		return false;
	}

	/** @return true when a wrong response scores below 0. */
	default boolean hasNegativeScore()
	{
		return false;
	}

	/** @return true when the item owning the response is scored. */
	boolean isScored();

	/** @return true when the response may no longer be changed. */
	boolean isLocked();

	/** Locks or unlocks the response. */
	void setLocked(boolean locked);

	/** Clears the candidate's response. */
	void reset();

	/** @return true while the candidate may interact with the response's view; initially true. */
	boolean isActive();

	/** Marks the response's view as active (the candidate may interact with it) or not. */
	void setActive(boolean active);

	/** @return true when the candidate flagged this response. */
	boolean isFlagged();

	/** Flags or unflags this response. */
	void setFlagged(boolean flagged);

	/** @return true when cheating was detected while the candidate gave this response. */
	boolean isCheatingDetected();

	void setCheatingDetected(boolean detected);

	/** @return true when the response is shown over the whole screen. */
	boolean isFullScreen();

	/** @return values derived from the response (e.g. counts) for diagnostics, never null. */
	Map<String, String> getDiagnostics();

	/**
	 * Creates the view of this response.
	 *
	 * @param index the position of the response within its item
	 * @param node the content node presenting the response
	 */
	ResponseView createController(int index, ContentNode node);
}
