/*
 * Sends SetExternalStateArray with the given payload string and expects a VTSREPLY element.
 * Nothing is taken from that reply, so the result is always null.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

public final class SetStateRequest extends FlashBaseRequest<Void> { 
    
    private final static String XML_RESPONSE_ELEMENT_NAME = "VTSREPLY";

    public SetStateRequest(String payload) {
        super("SetExternalStateArray", payload);
    }

    @Override
    protected Void getReturnValue(FlashResponse response) {
        return null;
    }

    @Override
    String getXmlResponseElementTagName() {
        return XML_RESPONSE_ELEMENT_NAME;
    }
}
