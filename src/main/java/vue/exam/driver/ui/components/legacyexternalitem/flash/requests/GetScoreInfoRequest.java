package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScoreInfo;

/**
 * Retrieves information about the expected scoring.
 */
public final class GetScoreInfoRequest extends FlashBaseRequest<ExternalScoreInfo> {
	/** The name of the XML element the Flash will return when a score
	 *   information request is performed. */
	private static final String XML_RESPONSE_ELEMENT_NAME = "SCOREINFO";

	/** Initalizes the appropriate request name. */
	public GetScoreInfoRequest() { super("GetScoreInfo", null); }

	/* (non-Javadoc)
	 * @see FlashBaseRequest#getReturnValue(FlashResponse)  */
	@Override
	protected ExternalScoreInfo getReturnValue(final FlashResponse reply) {
		// A missing, empty or "undefined" attribute yields 0 here rather than failing. Other
		// non-numeric text throws RuntimeException.
		int numQuestions = reply.getAttributeAsInteger("items");
		float minScore = reply.getAttributeAsFloat("minScore");
		float maxScore = reply.getAttributeAsFloat("maxScore");
		return new ExternalScoreInfo(numQuestions, minScore, maxScore);
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.ui.components.legacyexternalitem.flash.requests.FlashBaseRequest#
	 *   getXmlResponseElementTagName  */
	@Override String getXmlResponseElementTagName() { return XML_RESPONSE_ELEMENT_NAME; }
}
