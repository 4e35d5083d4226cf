/*
 * Sends ShowExternalDisplay with no payload and expects a VTSREPLY element. Nothing is read from
 * the reply, so the result is always null.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

public final class ShowDisplayRequest extends FlashBaseRequest<Void> {
    
    private final static String XML_RESPONSE_ELEMENT_NAME = "VTSREPLY";

    public ShowDisplayRequest() { 
        super("ShowExternalDisplay", null); 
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
