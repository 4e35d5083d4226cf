/*
 * Holds the response state of an external Flash item. Until bindComponent attaches a
 * FlashItemView, each getter answers from the ExternalItemInput snapshot. Afterwards each getter
 * asks the view first and falls back to the snapshot when the view returns null. saveItemState
 * copies the view's current values into a new snapshot and submits it through the controller, so
 * createController must run before a bound item is saved. State access is synchronized on the
 * instance, and setCandidateResponse always throws.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.ui.components.FlashItemInputComponent;
import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;
import vue.exam.driver.ui.components.legacyexternalitem.display.ExternalInputState;
import vue.exam.driver.ui.components.legacyexternalitem.flash.FlashItemView;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.components.legacyexternalitem.score.ResponseType;
import vue.exam.driver.ui.controllers.FlashResponseController;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.inputs.ExternalItemInput;

public final class ExternalItem extends AbstractExternalItem
{
	private final ResponseModelFactory factory;
	/**
	 * Applied to the view when bindComponent attaches it.
	 */
	private final Dimension size;
	/**
	 * Fallback snapshot. It is replaced by saveItemState after a successful save, or by
	 * setItemInput.
	 */
	private ExternalItemInput itemInput;
	/**
	 * Set only by createController. saveItemState submits through it.
	 */
	private FlashResponseController controller;
	/**
	 * Null until bindComponent. While null, every getter answers from itemInput alone.
	 */
	private FlashItemView flashItem;
	private static final String[] strings;

	// Decodes the encoded string table at class load
	static {
		String[] table = new String[5];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int step = -1;
		decode: while (true) {
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int mode;
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						switch (pos % 5) {
							case 0:
								key = 79;
								break;
							case 1:
								key = 35;
								break;
							case 2:
								key = 10;
								break;
							case 3:
								key = 52;
								break;
							default:
								key = 44;
								break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((end = end) != 0) {
							break;
						}
						work = buffer;
						at = end;
					}
					mode = 1;
					continue;
				}
				if ((end = end) <= pos) {
					String decoded = new String(buffer).intern();
					int last = end;
					switch (current) {
						case 0:
							target[index] = decoded;
							target = table;
							index = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[index] = decoded;
							target = table;
							index = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[index] = decoded;
							target = table;
							index = 4;
							encoded = "";
							step = 3;
							continue decode;
						case 3:
							target[index] = decoded;
							strings = table;
							break decode;
						default:
							target[index] = decoded;
							target = table;
							index = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				mode = 0;
			}
		}
	}


	public ExternalItem(ContentNode node, ResponseModelFactory fac, Dimension size, String pointer)
	{
		super(node);
		Validator.notNull(strings[4], fac);
		Validator.notNull(strings[3], size);
		factory = fac;
		this.size = size;
		// Starting snapshot: the pointer, not correct, SKIPPED, no state data, raw score 0 and an
		// empty correct response.
		itemInput = new ExternalItemInput(pointer, false, InputState.SKIPPED, null, 0f, "");
	}


	@Override
	public synchronized String getStateData()
	{
		if (flashItem == null) {
			return itemInput.getStateData();
		}
		// The view's result variable name serves as the state data.
		String result = flashItem.getResultVarName();
		return (result == null) ? itemInput.getStateData() : result;
	}

	@Override
	public synchronized String getCorrectResponse()
	{
		if (flashItem == null) {
			return itemInput.getCorrectResponse();
		}
		String result = flashItem.getResponseText(ResponseType.CORRECT_RESPONSE);
		return (result == null) ? itemInput.getCorrectResponse() : result;
	}

	@Override
	public synchronized List<String> getResponseValues()
	{
		String getCandidateResponse;

		if (flashItem == null) {
			getCandidateResponse = itemInput.getCandidateResponse();
		} else {
			String text = flashItem.getResponseText(ResponseType.CANDIDATE_RESPONSE);
			if (text == null) {
				getCandidateResponse = itemInput.getCandidateResponse();
			} else {
				getCandidateResponse = text;
			}
		}

		if (getCandidateResponse == null) {
			return Collections.emptyList();
		}
		return new ArrayList<String>(Arrays.asList(getCandidateResponse));
	}

	@Override
	public synchronized float getRawScore()
	{
		if (flashItem == null) {
			return itemInput.getRawScore();
		}
		ExternalScore score = flashItem.getExternalScore();
		return (score == null) ? itemInput.getRawScore() : score.getRawScore();
	}

	@Override
	public synchronized InputState getInputState()
	{
		if (flashItem == null) {
			return itemInput.getInputState();
		}
		DisplayStatus status = flashItem.getDisplayStatus();
		// The view's display state ID is mapped through ExternalInputState.fromID to an
		// InputState.
		return (status == null) ? itemInput.getInputState() : ExternalInputState.fromID((status.getDisplayState())).getInputState();
	}

	@Override
	public synchronized String getCandidateResponse()
	{
		if (flashItem == null) {
			return itemInput.getCandidateResponse();
		}
		String response = flashItem.getResponseText(ResponseType.CANDIDATE_RESPONSE);
		return (response == null) ? itemInput.getCandidateResponse() : response;
	}

	@Override
	public synchronized boolean isCorrect()
	{
		if (flashItem == null) {
			return itemInput.isCorrect();
		}
		ExternalScore score = flashItem.getExternalScore();
		return (score == null) ? itemInput.isCorrect() : score.isFullyCorrect();
	}

	@Override
	public synchronized ResponseView createController(int pos, ContentNode node)
	{
		controller = ((FlashResponseController) factory.createController(pos, node, this));
		return controller;
	}

	@Override
	public synchronized void saveItemState()
	{
		// An unbound item saves nothing.
		if (flashItem != null) {
			ExternalScore score = flashItem.getExternalScore();
			// With no score from the view, only a warning is logged and the previous snapshot
			// stays.
			if (score == null) {
				Logger.getLogger(ExternalItem.class).warn(strings[1]);
			} else {
				// These getters re-enter synchronized methods on the same lock, which Java allows.
				// They read the view with fallback to the old snapshot, while the raw score comes
				// straight from the score fetched above.
				itemInput = new ExternalItemInput(
					getCandidateResponse(),
					isCorrect(),
					getInputState(),
					getStateData(),
					score.getRawScore(),
					getCorrectResponse()
				);
				// If createController was never called, controller is null and this line throws
				// NullPointerException.
				controller.submitInput(itemInput);
			}
		}
	}

	@Override
	public void setCandidateResponse(String response)
	{
		// Answers come only from the view or from setItemInput, so direct setting is refused.
		throw new UnsupportedOperationException(strings[0]);
	}

	@Override
	public synchronized void bindComponent(FlashItemInputComponent inputComponent)
	{
		Validator.notNull(strings[2], inputComponent);
		// The component must be non-null, and its view takes the size given at construction.
		flashItem = inputComponent.getFlashItem();
		flashItem.setSize(size);
	}

	@Override
	public synchronized void setItemInput(ExternalItemInput input)
	{
		// While a view is bound, this snapshot is used only for values the view returns as null.
		itemInput = input;
	}

}
