/*
 * Sends InitExternalDisplay for one media element, with showCorrect, lockControls and workDir as
 * named string parameters, and ignores what the VTSREPLY holds.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import com.vue.util.Pair;

public final class InitDisplayRequest extends FlashBaseRequest<Void> {
    
    private final static String XML_RESPONSE_ELEMENT_NAME = "VTSREPLY";

    public InitDisplayRequest(String mediaElementID, Boolean showCorrect,
            Boolean lockControls, String workDir) {
        // Both flags are turned into strings with toString, so a null showCorrect or lockControls
        // throws NullPointerException before the superclass gets the request.
        super("InitExternalDisplay", mediaElementID,
                new Pair<String, String>("showCorrect", showCorrect.toString()),
                new Pair<String, String>("lockControls", lockControls.toString()),
                new Pair<String, String>("workDir", workDir));
    }

    @Override
    public boolean checkRequestSuccess() { 
        return true; 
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
