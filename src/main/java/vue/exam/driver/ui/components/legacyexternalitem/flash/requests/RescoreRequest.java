/*
 * Asks the item to rescore the given media element and turns the attributes of the SCORE reply
 * into an ExternalScore.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;

public final class RescoreRequest extends FlashBaseRequest<ExternalScore> {
    
    private final static String XML_RESPONSE_ELEMENT_NAME = "SCORE";

    public RescoreRequest(String mediaElementID) {
        super("RescoreExternalDisplay", mediaElementID);
    }

    @Override
    protected ExternalScore getReturnValue(FlashResponse response) {
        // The attributes go to the constructor by position: correct, incorrect, notAttempted and
        // notScored are read as integer counts, and rawScore is read as a float.
        return new ExternalScore(response.getAttributeAsInteger("correct"), 
                response.getAttributeAsInteger("incorrect"),
                response.getAttributeAsInteger("notAttempted"),
                response.getAttributeAsInteger("notScored"),
                response.getAttributeAsFloat("rawScore"));
    }
    
    @Override
    String getXmlResponseElementTagName() {
        return XML_RESPONSE_ELEMENT_NAME;
    }
}
