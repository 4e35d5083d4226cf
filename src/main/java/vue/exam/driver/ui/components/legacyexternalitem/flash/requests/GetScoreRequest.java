package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import com.vue.util.Validator;

import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;

/**
 * Retrieves the item's score through the "ScoreExternalDisplay" request.
 */
public final class GetScoreRequest extends FlashBaseRequest<ExternalScore> {
	/** The name of the XML element for a score request. */
	private static final String XML_RESPONSE_ELEMENT_NAME = "SCORE";

	/** Sends the request to get the score display. */
	public GetScoreRequest() { super("ScoreExternalDisplay", null); }
	
	/* (non-Javadoc)
	 * @see FlashBaseRequest#getReturnValue(FlashResponse)  */
	@Override
	protected ExternalScore getReturnValue(final FlashResponse reply) {
		Validator.notNull("reply", reply);
		// Each count falls back to 0 when its attribute is missing, empty or "undefined". The
		// rawScore value falls back to 0.0 the same way.
		int numCorrect = reply.getAttributeAsInteger("correct");
		int numIncorrect = reply.getAttributeAsInteger("incorrect");
		int numNotAttempted = reply.getAttributeAsInteger("notAttempted");
		int numNotScored = reply.getAttributeAsInteger("notScored");
		float score = reply.getAttributeAsFloat("rawScore");
		ExternalScore results = new ExternalScore(numCorrect, numIncorrect,
		  numNotAttempted, numNotScored, score);
		return results;
	}

	/* (non-Javadoc)
	 * @see vue.exam.driver.ui.components.legacyexternalitem.flash.requests.FlashBaseRequest#
	 *   getXmlResponseElementTagName  */
	@Override String getXmlResponseElementTagName() { return XML_RESPONSE_ELEMENT_NAME; }
}
