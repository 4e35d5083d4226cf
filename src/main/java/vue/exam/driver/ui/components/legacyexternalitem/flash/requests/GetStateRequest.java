/*
 * Asks the item for its state array with the GetExternalStateArray command and no payload, and
 * returns the character data of the EXTERNALSTATEARRAY reply.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

public final class GetStateRequest extends FlashBaseRequest<String> {
    
    private final static String XML_RESPONSE_ELEMENT_NAME = "EXTERNALSTATEARRAY";

    public GetStateRequest() { 
        super("GetExternalStateArray", null);   
    }

    
    @Override
    protected String getReturnValue(FlashResponse response) {
        // The text is handed back as is, without any parsing.
        return response.getPcData();
    }
    
    @Override
    String getXmlResponseElementTagName() {
        return XML_RESPONSE_ELEMENT_NAME;
    }
}
