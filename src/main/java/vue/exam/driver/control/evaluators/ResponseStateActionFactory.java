package vue.exam.driver.control.evaluators;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ResponseStateActionType;
import vue.exam.driver.ui.controllers.ResponseView;

/**
 * Create individual ResponseStateAction instances to control the states of
 * the response views that are associated with them.
 */
public final class ResponseStateActionFactory {

    /**
     * Messages, stored in encoded form.
     */
    private static final String[] MESSAGES = {
        decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Restores a string stored in encoded form.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Create a new instance of a ResponseStateAction given a ContentNode.
     * 
     * @param actionRootToken The ContentNode describing the behaviour 
     * required.
     * @param responseViews The interactive elements that will be manipulated
     * by the given action.
     * @return A new instance of a ResponseStateAction initialised from the
     * given ContentNode, or null for an unknown action type.
     */
    public static ResponseStateAction createResponseStateAction(
        final ContentNode actionRootToken, 
        final ResponseView[] responseViews) {
        
        ResponseStateAction newInstance;
        
        if (actionRootToken == null) {
            throw new IllegalArgumentException(MESSAGES[0]);
        } else if (!actionRootToken.getType().equals(
                NodeType.RESPONSE_STATE_ACTION)) {
            
            throw new IllegalArgumentException(
                    MESSAGES[3] 
                        + actionRootToken.getType());
        } 
        
        final String responseName = 
            (String) actionRootToken.getAttribute(AttributeKey.RESPONSE_NAME);
        
        /** 
         * Search for the response view with this response name and create a
         * ResponseStateAction using it.
         */
        ResponseView responseViewTarget = null;
        
        for (ResponseView responseView : responseViews) {
            if (responseView.getTitle().equals(responseName)) {
                responseViewTarget = responseView;
                break;
            }
        }
        
        if (responseViewTarget == null) {
            throw new IllegalStateException(
                MESSAGES[2] 
                + responseName + MESSAGES[1]);
        }
        
        final Object actionTypeEnum = 
            actionRootToken.getAttribute(AttributeKey.STATE_ACTION_TYPE);
        
        if (actionTypeEnum.equals(ResponseStateActionType.ENABLE)) {
            newInstance = new EnableAction(responseViewTarget);
        } else if (actionTypeEnum.equals(ResponseStateActionType.DISABLE)) {
            newInstance = new DisableAction(responseViewTarget);
        } else {
            newInstance = null;
        }
        
        return newInstance;
    }

    /**
     * Private constructor: utility class.
     */
    private ResponseStateActionFactory() {
    }
}
