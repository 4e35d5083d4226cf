/*
 * Asks the item for its display status and builds a DisplayStatus from the reply's dispState and
 * viewedAll attributes. It throws IllegalArgumentException for replies that carry a state message
 * or that report a fatal error.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import com.vue.util.StringUtil;

import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;
import vue.exam.driver.ui.components.legacyexternalitem.display.ExternalInputState;

public final class GetStatusRequest extends FlashBaseRequest<DisplayStatus> {
    
    private final static String XML_RESPONSE_ELEMENT_NAME = "EXTERNALDISPLAYSTATUS";

    public GetStatusRequest() { 
        super("GetExternalDisplayStatus", null); 
    }

    @Override
    protected DisplayStatus getReturnValue(FlashResponse response) {
        String message = response.getAttributeAsString("stateMsg");
        // Any non-empty stateMsg throws here, so the message passed to DisplayStatus below is
        // always empty or null.
        if (! StringUtil.isEmpty(message))
            throw new IllegalArgumentException("Flash items may not return a state message when asked for status: \n"
                    + message);
        DisplayStatus status = new DisplayStatus(
                response.getAttributeAsExternalInputState("dispState").getID(),
                response.getAttributeAsBoolean("viewedAll"),
                message);
        // The state is checked by mapping its ID back through fromID, so a dispState of
        // FATAL_ERROR throws only after the status object has been built.
        if (ExternalInputState.fromID(status.getDisplayState())
                == ExternalInputState.FATAL_ERROR)
            throw new IllegalArgumentException("Flash items may not return fatalError when asked for input state.");
        return status;
    }
    
    @Override
    String getXmlResponseElementTagName() {
        return XML_RESPONSE_ELEMENT_NAME;
    }
}
