package vue.exam.driver.control.items;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;

/**
 * A spreadsheet response, as its factory makes it, is answered once its least number of response cells is filled.
 */
public class SpreadsheetResponseStateTest
{
	@Test
	public void isSkippedIncompleteOrCompleteByTheCellsFilled()
	{
		ContentNode node = new ContentNode(NodeType.SPREADSHEET_RESPONSE_ITEM, "RESPONSE");
		node.setAttribute(AttributeKey.MIN_RESPONSES, 2);
		ResponseModel response = new DropDownItemFactory(null).createResponseModel(node);

		assertEquals(InputState.SKIPPED, response.getInputState());
		response.setCandidateResponse("B4=3");
		assertEquals(InputState.INCOMPLETE, response.getInputState());
		response.setCandidateResponse("B4=3*C4=5");
		assertEquals(InputState.COMPLETE, response.getInputState());
		assertEquals("B4=3*C4=5", response.getCandidateResponse());
	}
}
