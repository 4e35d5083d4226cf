/*
 * Asks the item whether it handles its own navigation and reads the answer from the SELFNAVIGATION
 * reply.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

public final class SelfNavigationRequest extends FlashBaseRequest<Boolean> {
    
    private final static String XML_RESPONSE_ELEMENT_NAME = "SELFNAVIGATION";

    public SelfNavigationRequest() {
        super("SelfNavigation", null);
    }

    @Override
    protected Boolean getReturnValue(FlashResponse response) {
        // Boolean.valueOf gives true only for "true" in any letter case, so a missing or different
        // value gives false.
        return Boolean.valueOf(response.getAttributeAsString("SelfNavigation"));
    }
    
    @Override
    String getXmlResponseElementTagName() {
        return XML_RESPONSE_ELEMENT_NAME;
    }
}
