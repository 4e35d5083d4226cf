package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import com.vue.util.FileUtil;
import com.vue.util.Pair;
import com.vue.util.StringUtil;
import com.vue.util.Validator;
import com.vue.util.XMLUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.MessageFormat;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.driver.ui.components.flashplayer.FlashPlayer;
import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Abstract class providing capabilities to handle VTS request/responses between VTS and the Flash
 *   player.  Requests are validated against the request DTD and replies are parsed against the
 *   reply DTD.
 * 
 * @param <T> the response class template
 */
public abstract class FlashBaseRequest<T> implements FlashRequest<T> {
	/** The string returned by the Flash player when a method call is unsuccessful. */
	private static final String CITRIX_UNDEFINED_KEYWORD = "undefined";

	/** The path to the DTD file for interpreting replies to Flash requests and events. */
	private static final String DTD_PATH_REPLY =
		"vue/exam/driver/ui/components/legacyexternalitem/flash/dtd/pearsonvue_flashadapter_vtsreply.dtd";

	/** The path to the DTD file for sending requests to Flash. */
	private static final String DTD_PATH_REQUEST =
		"vue/exam/driver/ui/components/legacyexternalitem/flash/dtd/pearsonvue_flashadapter_vtsrequest.dtd";

	/** The name of the errorMsg attribute sent back from Flash on errors. */
	private static final String ERROR_MSG_ATTRIBUTE = "errorMsg";

	/** The log statements from this class are routed to this category. */
	private static final Category LOG = Logger.getLogger(FlashBaseRequest.class);

	/** The DTD describing the format of Flash reply messages. */
	private static final String REPLY_DTD;

	/** The DTD describing the format of the message being sent to the Flash item. */
	private static final String REQUEST_DTD;

	/** Name of the flash response attribute that says whether a request was successful or not. */
	private static final String SUCCESS_ATTRIBUTE = "success";

	static { // Tries to load DTDs as a text
		// Both DTDs are read once, when the class is initialised. An IOException here, or a
		// missing resource (a null URL), fails class initialisation, so no request subclass can be
		// created.
		try {
			// NOTE: This relies on the DTDs being available from the system class loader.
			REPLY_DTD = dtdAsString(ClassLoader.getSystemClassLoader().getResource(DTD_PATH_REPLY));
			REQUEST_DTD =
				dtdAsString(ClassLoader.getSystemClassLoader().getResource(DTD_PATH_REQUEST));
		} catch (IOException e) { throw new RuntimeException(e); } }

	/** The name of the request. This is used for generating readable exception messages. */
	private final String name;
	
	/** The base message text to send to Flash. */
	private final String requestString;

	/**
	 * Builds up an XML attribute list from a variable number of attribute/value pairs.
	 * @param attributes the list of attributes and their values
	 * @return a single String representing the attribute standard name/value pairs separated by spaces.
	 *         Example: attribute1="value1" attribute2="value2" etc...
	 */
	private static String buildAttributeList(final Pair<String, String>... attributes) {
		StringBuilder sb = new StringBuilder();
		for (Pair<String, String> attribute : attributes) {
			// Values are inserted verbatim without XML escaping, so callers must pass text that is
			// already XML-safe. ("respType", "candidate") gives ` respType="candidate"`.
			sb.append(' ').append(attribute.getLeft()).append("=\"").append(attribute.getRight()).append('"');
		}
		return sb.toString();
	}

	/**
	 * Builds up a request to be properly marshalled to a Flash player based on the provided input.
	 * @param requestName the request name to build the XML request document for
	 * @param requestData the data payload for the request or <code>null</code> if none exists
	 * @param requestAttributes the attributes (standard name/value pairs) for the request
	 */
	private static String buildRequest(final String requestName, final String requestData,
	                                   final Pair<String, String>... requestAttributes) {
		StringBuilder sb = new StringBuilder();
		// With one attribute this gives `<VTSREQUEST><GetResponse  respType="candidate" >`. The
		// doubled space and the space before '>' are legal inside a start tag.
		sb.append("<VTSREQUEST><").append(requestName).append(' ')
																															.append(buildAttributeList(requestAttributes))
																															.append(" >");
		// Null or empty data leaves the element with no content between its tags.
		if (!StringUtil.isEmpty(requestData)) { sb.append(requestData); }
		sb.append("</").append(requestName).append("></VTSREQUEST>");
		return sb.toString();
	}

	/**
	 * Constructs the object to send a unique request to the Flash.
	 * @param requestName The Flash request name.
	 * @param requestData The Flash request data or null if none exists.
	 * @param requestAttributes The attributes for the request.
	 */
	protected FlashBaseRequest(final String requestName, final String requestData,
	                           final Pair<String, String>... requestAttributes) {
		Validator.notNull("requestName", requestName);
		this.name = requestName;
		this.requestString = buildRequest(requestName, requestData, requestAttributes);
		try {
			// The request DTD is prepended so the request can be parsed against it. The parsed
			// document is discarded; the parse only makes a malformed request fail at construction
			// instead of being sent.
			XMLUtil.stringToDocument(REQUEST_DTD + requestString, false);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Some request methods validate the response as a success.  If that is the case, they should
	 *   return <code>false</code>.
	 * @return <code>true</code> if an exception should be thrown when the request was unsuccessful.
	 */
	boolean checkRequestSuccess() { return true; }

	/**
	 * Converts a URL to a DTD to text.
	 * @param dtdUrl The URL to pull from.
	 * @return The text representation of the DTD.
	 * @throws IOException if the DTD cannot be read.
	 */
	private static String dtdAsString(final URL dtdUrl) throws IOException {
		// The URL path is percent-decoded (for example %20 becomes a space) before a File is made.
		// This reads only resources that exist as plain files on disk.
		return FileUtil.readTextFromFile(new File(URLDecoder.decode(dtdUrl.getPath(), "UTF-8")));
	}

	/**
	 * Gets the expected return value from the request. A subclass should overwrite this.
	 * @param reply The Flash message reply.
	 * @return The return value.
	 */
	protected abstract T getReturnValue(FlashResponse reply);

	/**
	 * Gets the name of the top-level XML tag to look for in the Flash response.
	 * @return The name of the top-level tag corresponding to the request.
	 */
	abstract String getXmlResponseElementTagName();

	/**
	 * Handles a reply from a Flash request.
	 * @param response The reply to interpret.
	 * @return The expected value corresponding to the reply.
	 * @throws Exception if the reply cannot be interpreted.
	 */
	private T parseResponse(final String response) throws Exception {
		String xmlResponseElementTag = getXmlResponseElementTagName();
		// The reply DTD is prepended so that FlashResponse's validating parse can check the reply
		// against it.
		FlashResponse reply = new FlashResponse(xmlResponseElementTag, REPLY_DTD + response);
		// A missing or empty success attribute reads as false, so it is treated as a failure.
		boolean isSuccess = reply.getAttributeAsBoolean(SUCCESS_ATTRIBUTE);
		if (!isSuccess) {
			// Every failure is logged with the full request and reply. It throws only when
			// checkRequestSuccess() is true; otherwise getReturnValue still runs on the failed
			// reply.
			String errorMessage = reply.getAttributeAsString(ERROR_MSG_ATTRIBUTE);
			LOG.error(MessageFormat.format("Request sent to Flash failed."
				+ "  Request = {0}; Response = {1}", requestString, response));
			if (checkRequestSuccess()) {
				throw new IllegalStateException("The flash item reported an error (" + errorMessage +
				    ") in response to " + name + '.');
			}
		}
		return getReturnValue(reply);
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.ui.components.flashplayer.FlashRequest#perform(
	 *   vue.exam.driver.ui.components.flashplayer.FlashPlayer)  */
	@Override
	public final T perform(final FlashPlayer player) throws Exception {
		String requestResult = sendRequestMessage(player);
		T results;
		// The literal "undefined" is not XML, so it is not parsed. perform returns null in that
		// case, and callers must allow for it.
		if (CITRIX_UNDEFINED_KEYWORD.equals(requestResult)) { // Unsupported or failed response
			results = null;
			LOG.warn("Flash item returned non-XML response: \"" + requestResult + '"');
		} else { results = parseResponse(requestResult); }
		return results;
	}

	/**
	 * Sends the request message to the Flash player.
	 * @param flashPlayer The flash player to which the message should be sent.
	 */
	private String sendRequestMessage(final FlashPlayer flashPlayer) {
		Validator.notNull("flash player", flashPlayer);
		LOG.debug("Sending request to Flash: " + requestString);
		String responseString = flashPlayer.callMethod(requestString);
		LOG.debug("Receiving reply from Flash: " + responseString);
		// A null or empty reply is an error; only the "undefined" case above gets the lenient null
		// result.
		if (StringUtil.isEmpty(responseString)) {
			throw new IllegalStateException(
			  "No response received from external item for request: " + requestString);
		}
		return responseString;
	}
}
