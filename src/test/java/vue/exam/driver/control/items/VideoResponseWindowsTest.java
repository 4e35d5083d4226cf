package vue.exam.driver.control.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.ui.inputs.VideoResponseInput;

/**
 * A video response answers, for each frame the candidate marked, the label of the range of its response
 * windows that holds the frame, and nothing for a frame outside them; it is complete once a frame is marked.
 * The response it writes is read back into its marks.
 */
public class VideoResponseWindowsTest {

	/** Q11's response: the window perihelion, its range A over the frames 100 to 150. */
	private static VideoResponse newResponse() {
		// Frame 120 lies in this range's 100 to 150; frame 200 lies outside it.
		ContentNode range = new ContentNode(NodeType.BLOCK, "closest");
		range.setAttribute(AttributeKey.LABEL, "A");
		range.setAttribute(AttributeKey.RESULT_IDENT, "A");
		range.setAttribute(AttributeKey.START_FRAME, 100);
		range.setAttribute(AttributeKey.END_FRAME, 150);
		ContentNode window = new ContentNode(NodeType.BLOCK, "perihelion");
		window.setAttribute(AttributeKey.LABEL, "perihelion");
		window.setAttribute(AttributeKey.FRAME_RANGES, new ContentNode[] { range });
		// One marked frame is enough for COMPLETE.
		ContentNode node = new ContentNode(NodeType.VIDEO_RESPONSE_ITEM, "Q11 response");
		node.setAttribute(AttributeKey.MIN_RESPONSES, 1);
		node.setAttribute(AttributeKey.RESPONSE_WINDOWS, new ContentNode[] { window });
		return (VideoResponse) new VideoResponseFactory(null, null, null, null, null, null, null, null, null)
				.createResponseModel(node);
	}

	@Test
	public void markedFramesAnswerTheLabelOfTheirRange() {
		VideoResponse response = newResponse();
		assertEquals(InputState.SKIPPED, response.getInputState());
		// Each mark pairs a frame with a long value, here 5000 and 9000.
		VideoResponseInput input = new VideoResponseInput(120, 5000L);
		input.addResponse(200, 9000L);
		response.loadInput(input);
		// A frame outside every range still gives a value, the empty string. So two marks give two
		// values.
		assertEquals(Arrays.asList("A", ""), response.getResponseValues());
		assertEquals(InputState.COMPLETE, response.getInputState());
	}

	@Test
	public void theWrittenResponseIsReadBackIntoItsMarks() {
		VideoResponse response = newResponse();
		VideoResponseInput input = new VideoResponseInput(120, 5000L);
		input.addResponse(200, 9000L);
		response.loadInput(input);
		// The written form is not inspected. The test only checks that it reads back to the same
		// marks and text.
		String written = response.getCandidateResponse();

		VideoResponse read = newResponse();
		assertTrue(read.isValidResponse(written));
		read.setCandidateResponse(written);
		assertEquals(Arrays.asList("A", ""), read.getResponseValues());
		assertEquals(written, read.getCandidateResponse());
	}
}
