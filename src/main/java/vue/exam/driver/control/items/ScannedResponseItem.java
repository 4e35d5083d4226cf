/*
 * Response model for scanned pages, holding the scan file names in memory. The names are joined
 * with '*' for the candidate response and split again when a response string is set. A name is
 * kept only if a file of that name exists in the installation's temp directory, and validation
 * first asks the scanned response controller to import files from the result directory. Completion
 * compares the name count with the minimum read from the descriptor. Score and duration set from
 * outside are reported as diagnostics.
 */
package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.FileCipher;
import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.controllers.ScannedResponseController;
import vue.exam.driver.ui.controllers.ResponseView;

public final class ScannedResponseItem extends AbstractResponseModel {

	private static final String durationKey;
	private final ResponseModelFactory controllerFactory;
	private final List<String> responses;
	private final Installation installation;
	private final int maxResponses;
	private final int minResponses;
	/**
	 * Zero or less means no duration was recorded, and getDiagnostics then reports an empty value.
	 */
	private long durationMillis;
	public static final String separator;
	/**
	 * Joining character used by getCandidateResponse; splitting uses the separator pattern
	 * instead.
	 */
	public static final char separatorChar = '*';
	private static final String countKey;

	private static final String statusKey;

	private static final Category LOG;

	private static final String[] lookupStrings;

	private int score;
	private FileCipher fileCipher;
	private ResourceContainer resourceContainer;

	public ScannedResponseItem(ContentNode descriptor,
			Installation installation,
			ResponseModelFactory controllerFactory,
			FileCipher fileCipher, ResourceContainer resourceContainer) {
		super(descriptor, ResponseType.STRING);
		Validator.isEqual(lookupStrings[7],
				NodeType.SCANNED_RESPONSE_ITEM, descriptor.getContentType());
		Validator.notNull(lookupStrings[6],
				controllerFactory);
		this.controllerFactory = controllerFactory;
		this.installation = installation;
		this.responses = new ArrayList();
		// Both limits must be present as Integer attributes; a missing one fails with
		// NullPointerException when unboxed.
		this.minResponses = ((Integer) descriptor
				.getAttribute(AttributeKey.MIN_RESPONSES)).intValue();
		this.maxResponses = ((Integer) descriptor
				.getAttribute(AttributeKey.MAX_RESPONSES)).intValue();
		this.fileCipher = fileCipher;
		this.resourceContainer = resourceContainer;
	}

	@Override
	public Map<String, String> getDiagnostics() {
		Map map = new HashMap();
		map.put(countKey, String.valueOf(this.score));
		String value = "";
		if (this.durationMillis > 0L) {
			// Whole seconds, rounded down: 2500 ms gives 2.
			long seconds = this.durationMillis / 1000L;
			value = String.valueOf(seconds);
		}
		map.put(durationKey, value);
		return map;
	}

	@Override
	public int getCardinality() {
		return 1;
	}

	@Override
	public int getMaxResponses() {
		return this.maxResponses;
	}
    @Override
    public Message getMessage(ResourceContainer rc) {
        // Items allowing several pages use the message under statusKey; single-page items fall
        // back to the inherited message.
        if (this.allowsMultiple()) {
            return this.lookupMessage(rc, ScannedResponseItem.statusKey);
            
        }
        return super.getMessage(rc);
    }

	@Override
	public int getMinResponses() {
		return this.minResponses;
	}

	@Override
	public List<String> getResponseValues() {
		return new ArrayList(this.responses);
	}

	@Override
	public String getResultType() {
		return ItemResultType.SCANNED_RESPONSE.getID();
	}

	@Override
	public InputState getInputState() {
		InputState result = null;
		int size = this.responses.size();
		// Checked in order: with a minimum of 2, two names give COMPLETE, one gives INCOMPLETE and
		// none gives SKIPPED. A minimum of 0 makes even an empty list COMPLETE.
		if (size >= this.minResponses)
			result = InputState.COMPLETE;
		else if (size > 0)
			result = InputState.INCOMPLETE;
		else {
			result = InputState.SKIPPED;
		}
		return result;
	}

	public void setResponses(List<String> responses) {
		// The list is replaced, not merged, and unlike setCandidateResponse, names are not checked
		// against the temp directory.
		this.responses.clear();
		this.responses.addAll(responses);
	}

	@Override
	public String getCandidateResponse() {
		StringBuilder sb = new StringBuilder();
		// A separator goes between names only: [a, b] gives a*b and an empty list gives an empty
		// string. Once abortLoops is set, no further names are added.
		for (String s : this.responses)
			if (!AbstractResponseModel.abortLoops) {
				if (sb.length() > 0)
					sb.append('*');
				sb.append(s);
				if (AbstractResponseModel.abortLoops)
					break;
			}
		return sb.toString();
	}

	@Override
	public boolean hasMaxResponses() {
		return this.maxResponses > 1;
	}

	@Override
	public boolean allowsMultiple() {
		return this.maxResponses > 1;
	}

	@Override
	public boolean isValidResponse(String responseString) {
		if (responseString != null) {
			// A null string counts as valid. More parts than the maximum fail before any import is
			// tried; after import, each part must exist as a file in the temp directory.
			String[] split = responseString.split(separator);
			if (split.length > getMaxResponses())
				return false;
			File recordingTemp = this.installation.getTempDirectory();
			File resultImportDirectory = this.installation
					.getResultDirectory();
			ScannedResponseController.ensureImported(recordingTemp,
					responseString, resultImportDirectory,
					this.fileCipher, this.resourceContainer);
			for (String s : split) {
				boolean exists = new File(recordingTemp, s).exists();
				// With abortLoops set, the result is decided by whether the first part exists.
				if (AbstractResponseModel.abortLoops)
					return exists;
				if (!exists)
					return false;
			}
		}
		return true;
	}

	@Override
	public ResponseView createController(int mediaDPI, ContentNode descriptor) {
		Validator.notNull(
				lookupStrings[0],
				descriptor);
		return this.controllerFactory.createController(mediaDPI, descriptor, this);
	}

	/** @return the most pages the candidate may scan (the scan settings keep it as their height): the maximum responses. */
	public int getHeight() {
		return this.maxResponses;
	}

	/** @return the resolution pages are scanned at, in dots per inch. */
	public int getResolution() {
		return SCAN_RESOLUTION;
	}

	/** @return the name the scans of this response are tracked under: item and response id. */
	public String getFilePattern() {
		// Joined with an underscore, so item X with response 1 gives X_1.
		return getItemIdentifier() + '_' + getId();
	}

	/** Resolution of the scans in dots per inch. */
	private static final int SCAN_RESOLUTION = 200;

	public void setScore(int score) {
		this.score = score;
	}

	public void setDuration(long duration) {
		this.durationMillis = duration;
	}

	@Override
	public void setCandidateResponse(String responseString) {
		// Existing names are dropped first, so a null or empty string leaves no responses.
		this.responses.clear();
		if ((responseString != null) && (!responseString.isEmpty())) {
			String[] defectResponses = responseString.split(separator);
			// More parts than the maximum throw IllegalArgumentException naming the limit, the
			// count and the original string; with a maximum of 2, a string that splits into three
			// parts is rejected.
			if (defectResponses.length > getMaxResponses()) {
				throw new IllegalArgumentException(
						lookupStrings[5]
								+ getMaxResponses()
								+ lookupStrings[2]
								+ defectResponses.length + lookupStrings[3]
								+ responseString);
			}
			for (String s : defectResponses) {
				// A part with no file in the temp directory is logged and skipped rather than
				// failing the whole response.
				if (new File(this.installation.getTempDirectory(), s).exists()) {
					this.responses.add(s);
					if (!AbstractResponseModel.abortLoops)
						continue;
				}
				LOG.info(lookupStrings[1] + s
						+ lookupStrings[4]);
				if (AbstractResponseModel.abortLoops)
					break;
			}
		}
	}

	/** Reverses the XOR masking applied to the embedded strings. */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys picked by its index modulo 5, and the
		// result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 74;
				break;
			case 1:
				key = 60;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 7;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		// All keys, messages and the separator pattern are computed once when the class loads,
		// before any constructor can index into lookupStrings.
		countKey = decode("");
		separator = decode("\026\026"); // "\\*"
		durationKey = decode("");
		statusKey = decode("");
		lookupStrings = new String[] { decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("") };
		LOG = Logger.getLogger(ScannedResponseItem.class);
	}
}
