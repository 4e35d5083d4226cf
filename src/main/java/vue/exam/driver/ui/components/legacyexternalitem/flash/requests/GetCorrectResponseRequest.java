package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import com.vue.util.Pair;

/**
 * Requests the correct response (possibly XML) from the displayed item.
 */
public final class GetCorrectResponseRequest extends FlashBaseRequest<String> {
	/** The name of the XML element the Flash will return when a correct response
	 *   is requested. */
	private static final String XML_RESPONSE_ELEMENT_NAME = "RESPONSE";

	/** Inializes the appropriate request name. */
	public GetCorrectResponseRequest() {
		// This builds the same GetResponse request with respType="correct". It differs from the
		// candidate request only in that value, and both read the RESPONSE element.
		super("GetResponse", null, new Pair<String, String>("respType", "correct"));
	}

	/* (non-Javadoc)
	 * @see FlashBaseRequest#getReturnValue(FlashResponse)  */
	@Override protected String getReturnValue(final FlashResponse reply) { return reply.getPcData(); }

	/* (non-Javadoc)
	 * @see vue.exam.driver.ui.components.legacyexternalitem.flash.requests.FlashBaseRequest#
	 *   getXmlResponseElementTagName  */
	@Override String getXmlResponseElementTagName() { return XML_RESPONSE_ELEMENT_NAME; }
}
