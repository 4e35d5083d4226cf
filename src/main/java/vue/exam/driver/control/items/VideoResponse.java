/*
 * Models a video item whose answers are frame marks checked against labelled windows of frame
 * ranges. The constructor reads the response limits and builds the window list from the node's
 * RESPONSE_WINDOWS attribute. Marks enter either from a serialized string through
 * setCandidateResponse, or from a VideoResponseInput through loadInput. getCandidateResponse
 * writes them back in a four-part-per-mark form, while isValidResponse parses a string and
 * compares each mark's window, range and labels. Frame lookups share one rule: the first window,
 * in node order, that has a range containing the frame.
 */
package vue.exam.driver.control.items;

import com.vue.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.inputs.VideoResponseInput;

/**
 * A model for video responses.
 * 
 */
public class VideoResponse extends AbstractResponseModel {
	private static final Category LOGGER = Logger.getLogger(VideoResponse.class);
	private static final String EMPTY = "";
	/** Separates the marks of a response, and the four parts of a mark. */
	private static final String MARK_SEPARATOR = decode("3"); // ";"
	private static final String PART_SEPARATOR = decode("$"); // ","
	/**
	 * Converts response times between seconds in strings and milliseconds in entries.
	 */
	private static final BigDecimal THOUSAND    = new BigDecimal(1000);

	private final VideoResponseFactory controllerFactory;
	private final int maxResponses;
	private final boolean maxLimited;
	private final int minResponses;
	
	/**
	 * Filled once by the constructor; order matters because lookups stop at the first matching
	 * window.
	 */
	private final List<Chapter> windows = new ArrayList<Chapter>();
	private final List<ResponseEntry> responses = new ArrayList<ResponseEntry>();
	private String lastResponse;

	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	
	public VideoResponse(ContentNode node, VideoResponseFactory controllerFactory) {
		super(node, ResponseType.LOGICAL_IDENTIFIER);
		if(!node.getType().equals(NodeType.VIDEO_RESPONSE_ITEM)) {
			throw new IllegalArgumentException(STRINGS[1] + node.getType());
		}
		
		this.controllerFactory = controllerFactory;
		// The cast result is unboxed, so a missing MIN_RESPONSES attribute throws
		// NullPointerException.
		minResponses = (Integer) node.getAttribute(AttributeKey.MIN_RESPONSES);
		Integer maxValue = (Integer) node.getAttribute(AttributeKey.MAX_RESPONSES);
		// With no MAX_RESPONSES attribute, hasMaxResponses is false and getMaxResponses returns
		// Integer.MAX_VALUE.
		this.maxLimited = (maxValue != null);
		this.maxResponses = (maxLimited ? maxValue : Integer.MAX_VALUE);
		buildWindows((ContentNode[]) node.getAttribute(AttributeKey.RESPONSE_WINDOWS));
	}

	/**
	 * Restores an obfuscated string by XOR with a rotating key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			int key;
			switch (idx % 5) {
				case 0: key = 8; break;
				case 1: key = 102; break;
				case 2: key = 60; break;
				case 3: key = 42; break;
				default: key = 43; break;
			}
			chars[idx] = (char) (chars[idx] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A null array leaves the list empty; otherwise each window node becomes a Chapter with its
	 * LABEL.
	 */
	private void buildWindows(ContentNode[] windowNodes) {
		if(windowNodes != null) {
			for (ContentNode windowNode : windowNodes) {
				Chapter response = new Chapter((String)windowNode.getAttribute(AttributeKey.LABEL));
				// Each range contributes its start and end frames plus its RESULT_IDENT and LABEL
				// to the chapter.
				for (ContentNode range : (ContentNode[])windowNode.getAttribute(AttributeKey.FRAME_RANGES)) {
					String resultIdent = (String) range.getAttribute(AttributeKey.RESULT_IDENT);
					String label=(String) range.getAttribute(AttributeKey.LABEL);
					response.addRange(((Integer)range.getAttribute(AttributeKey.START_FRAME)).intValue(),
								   ((Integer)range.getAttribute(AttributeKey.END_FRAME)).intValue(), resultIdent, label);
				}
				windows.add(response);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCardinality() {
		return 1;
	}
	
	/**
	 * Retrieves a text representation of the video windows from the video response item.
	 */
	public String getWindowText() {
		// Window texts are joined with no separator between them.
		StringBuilder buf = new StringBuilder();
		for(Chapter window : windows) {
			buf.append(window.getRangeText());
		}
		return buf.toString();
	}
	
	/**
	 * Gets the maximum number of responses accepted.
	 */
	@Override
	public int getMaxResponses() {
		return maxResponses;
	}
	
	/**
	 * Gets the minimum number of responses required.
	 */
	@Override
	public int getMinResponses() {
		return minResponses;
	}
	
	/**
	 * Converts the internal representation of the responses into string representations.
	 */
	@Override
	public List<String> getResponseValues() {
		// One max label per response, in stored order.
		List<String> result = new ArrayList<String>(responses.size());
		for(ResponseEntry response : responses) {
			result.add(response.getMaxLabel());
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getResultType() { return ItemResultType.MULTIPLE.getID(); }

	/**
	 * Returns the field itself, so callers can change the stored responses.
	 */
	public List<ResponseEntry> getResponses() {
		return responses;
	}

	/**
	 * Constructs a list of response entries from a given response string.
	 * @param windows The windows used to look up the range of each response frame.
	 * @param input The input string in parsable form.
	 * @return A list containing a ResponseEntry instance for each response.
	 * @throws IllegalStateException If the token list is incorrect size.
	 */
	private static List<ResponseEntry> parseResponses(List<Chapter> windows, String input) {
		List<ResponseEntry> result = new ArrayList<ResponseEntry>();
		// Limit -1 keeps trailing empty parts, so a mark whose last parts are empty still counts
		// as four parts.
		for(String elem : StringUtil.toTokens(input,MARK_SEPARATOR)) {
			List<String> parts = Arrays.asList(elem.split(PART_SEPARATOR, -1));
			if(parts.size() != 4) {
				throw new IllegalStateException(STRINGS[0] + parts.size() + EMPTY);
			}

			int responseFrame = Integer.parseInt(parts.get(0));
			Chapter response = null;
			// The first window containing the frame supplies the label; a frame outside every
			// window gets an empty label.
			for(Chapter win : windows) {
				if(win.getRangeForFrame(responseFrame) != null) {
					response = win;
					break;
				}
			}
			String windowLabel = (response == null ? EMPTY : response.getRangeForFrame(responseFrame).getMaxLabel());

			String resultIdent = parts.get(1);
			String minLabel = parts.get(2);
			// The time is given in seconds: "1.5" becomes 1500 milliseconds, with any fraction of
			// a millisecond dropped.
			long responseTime = new BigDecimal(parts.get(3)).multiply(THOUSAND).longValue();
			result.add(new ResponseEntry(responseFrame, responseTime, resultIdent, minLabel, windowLabel));
		}
		return result;
	}

	/**
	 * Finds the correct window given a response frame.
	 * @param responseFrame The response frame
	 * @return The Window whose ranges contain the frame number, or null if there is none.
	 */
	private Chapter findWindow(int responseFrame) {
		for(Chapter win : windows) {
			if(win.getRangeForFrame(responseFrame) != null) {
				return win;
			}
		}
		return null;
	}

	public List<Chapter> getWindows() {
		return Collections.unmodifiableList(windows);
	}

	/**
	 * The state is COMPLETE if there are responses, otherwise SKIPPED.
	 */
	@Override
	public InputState getInputState() {
		return (responses.isEmpty() ? InputState.SKIPPED : InputState.COMPLETE);
	}

	@Override
	public String getCandidateResponse() {
		// Each mark is written as frame, label, window label and time, separated by PART_SEPARATOR
		// and followed by MARK_SEPARATOR; no responses gives an empty string.
		StringBuilder result = new StringBuilder();
		for (ResponseEntry response : responses) {
			appendResponse(result, response);
		}
		return result.toString();
	}

	private void appendResponse(StringBuilder result, ResponseEntry response) {
		result.append(response.getFrame());
		result.append(PART_SEPARATOR);
		// The min label is preferred, and the max label is used only when the min label is null.
		result.append(response.getMinLabel() == null ? response.getMaxLabel() : response.getMinLabel());
		result.append(PART_SEPARATOR);
		result.append(response.getWindowLabel());
		result.append(PART_SEPARATOR);
		// Milliseconds go back to seconds with two decimals, rounded half up: 1500 gives 1.50,
		// 1235 gives 1.24.
		result.append(new BigDecimal(response.getResponseTime()).divide(THOUSAND,2,BigDecimal.ROUND_HALF_UP).toPlainString());
		result.append(MARK_SEPARATOR);
	}
	
	/**
	 * Picks a random range of a random window and returns consecutive frames from its start,
	 * as many as the minimum number of responses.
	 * @return The picked frames, or a list holding only frame 1 if there are no windows.
	 */
	public List<Integer> pickRandomFrames() {
		List<ValueRange> range;
		Chapter window;
		int index;
		int limit=windows.size();
		// A window and then one of its ranges are chosen uniformly at random. Frames are then
		// counted up from the range start until minResponses is reached: start 40 with
		// minResponses 3 gives [40, 41, 42], and minResponses 0 gives an empty list.
		if(limit > 0) {
			Random rng = new Random();
			index = rng.nextInt(limit);
			window = windows.get(index);
			range = window.getRanges();
			Random item = new Random();
			int pos = item.nextInt(range.size());
			ValueRange segment = range.get(pos);
			List<Integer> result = new ArrayList<Integer>();
			int offset = 0;
			while (result.size() < minResponses) {
				result.add(segment.getMin() + offset);
				offset++;
			}
			return result;
		} else {
			// Arrays.asList returns a fixed-size list.
			return Arrays.asList(new Integer[] { 1 });
		}
	}

	public int getFrameMidpoint(String resultIdent) {
		for (Chapter window : getWindows()) {
			if (window.getRangeForIdent(resultIdent) != null) {
				ValueRange range = window.getRangeForIdent(resultIdent);
				// Integer division: a range from 10 to 21 gives 15.
				return (range.getMax() + range.getMin()) / 2;
			}
		}
		// When no range has this ident, warnings are logged and 0 is returned. If windows exist,
		// the max labels of all ranges are logged as well.
		LOGGER.warn(STRINGS[3] + resultIdent + STRINGS[5] + getId());
		if (getWindows().isEmpty()) {
			LOGGER.warn(STRINGS[4]);
			LOGGER.warn(STRINGS[2]);
			return 0;
		}
		List<String> idents = new ArrayList<String>();
		for (Chapter window: getWindows()) {
			for (ValueRange range : window.getRanges()) {
				idents.add(range.getMaxLabel());
			}
		}
		LOGGER.warn(STRINGS[6] + idents);
		LOGGER.warn(STRINGS[2]);
		return 0;
	}

	public Chapter findWindowByLabel(String label) {
		for(Chapter window : windows) {
			if(window.getLabel().equals(label)) {
				return window;
			}
		}
		return null;
	}
		
	@Override
	public boolean hasMaxResponses() { return maxLimited; }

	@Override
	public boolean allowsMultiple() { return false; }

	@Override
	public boolean isValidResponse(String input) {
		// The input is recorded before any check, whatever the outcome.
		lastResponse = input;
		if(input == null) {
			// A null response counts as valid.
			return true;
		} else {
			List<ResponseEntry> responseList;
			try {
				responseList = parseResponses(windows, input);
			} catch (NumberFormatException nfe) {
				// A non-numeric frame or time gives false. A mark without exactly four parts
				// raises IllegalStateException from parseResponses, which is not caught here.
				return false;
			}
			for(ResponseEntry entry : responseList) {
				final String windowLabel = entry.getWindowLabel();
				// A mark outside every window is valid only if its max label is empty.
				if(windowLabel.equals(EMPTY)) {
					if(!EMPTY.equals(entry.getMaxLabel())) {
						return false;
					}
				} else {
					// Otherwise the named window must exist and contain the frame. The range's max
					// label must match, and so must its min label when the range defines one.
					Chapter response = findWindowByLabel(windowLabel);
					if(response == null) {
						return false;
					}
					ValueRange range = response.getRangeForFrame(entry.getFrame());
					if(range == null) {
						return false;
					}
					if(!range.getMaxLabel().equals(entry.getMaxLabel())) {
						return false;
					}
					if(range.getMinLabel() != null) {
						if(!range.getMinLabel().equals(entry.getMinLabel())) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	@Override
	public ResponseView createController(int identifier, ContentNode content) {
		return controllerFactory.createController(identifier, content, this);
	}
	
	public void loadInput(VideoResponseInput input) {
		// Earlier responses are cleared first. The input's frame and time lists are read in
		// parallel by index up to getResponseCount.
		responses.clear();
		if(input != null) {
			for(int idx = 0; idx < input.getResponseCount(); idx++) {
				int frame = input.getFrameNumbers().get(idx);
				long duration = input.getResponseTimesInMs().get(idx);
				// Frames outside every window get empty labels and a null result ident.
				Chapter window = findWindow(frame);
				String windowLabel = (window == null ? EMPTY : window.getLabel());
				String maxLabel = (window == null ? EMPTY : window.getRangeForFrame(frame).getMaxLabel());
				String resultIdent = (window == null ? null : window.getRangeForFrame(frame).getMinLabel());
				responses.add(new ResponseEntry(frame, duration, resultIdent, windowLabel, maxLabel));
			}
		}
	}

	@Override
	public void setCandidateResponse(String response) {
		// Parsed marks are appended to the existing responses rather than replacing them.
		this.responses.addAll(parseResponses(windows, response));
	}
}
