package vue.exam.driver.control.evaluators;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.ui.controllers.ResponseView;

/**
 * ResponseStateRuleSet instances provide items with a means of controlling
 * the state of their response views through a set of conditions.
 */
public final class ResponseStateRuleSet {
    
    /**
     * The conditions of this rule set.
     */
    private final Collection<ResponseStateCondition> conditions;
    
    /**
     * Messages, stored in encoded form.
     */
    private static final String[] MESSAGES = {
        decode(""), decode("")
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
                    key = 41;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Constructor.
     * 
     * @param actionSetRootToken The ContentNode representing this rule set.
     * @param responseRootTokens The response models of the item.
     * @param responseViews The response views that actions may act on.
     */
    public ResponseStateRuleSet(
            final ContentNode actionSetRootToken,
            final ResponseModel[] responseRootTokens,
            final ResponseView[] responseViews) {
        
        final int controlFlag = LogicalResponseOperator.controlFlag;
        
        Validator.notNull(MESSAGES[0], actionSetRootToken);
        
        if (!actionSetRootToken.getType().equals(NodeType.RESPONSE_STATE_RULE_SET)) {
            throw new IllegalArgumentException(
                    MESSAGES[1]
                    + actionSetRootToken.getType());
        }
        
        final ContentNode[] actionSetTokens = (ContentNode[]) 
                actionSetRootToken.getAttribute(
                        AttributeKey.RESPONSE_STATE_CONDITIONS);
        
        conditions = new ArrayList<ResponseStateCondition>(actionSetTokens.length);
        
        for (ContentNode ruleToken : actionSetTokens) {
                
            conditions.add(new ResponseStateCondition(
                    ruleToken, responseRootTokens, responseViews));
            
            if (controlFlag != 0) {
                break;
            }
        }
    }
    
    /**
     * Evaluates each condition in order and performs the actions it returns, up to a condition that holds and
     * does not continue.
     */
    public void evaluate() {
        
        final int controlFlag = LogicalResponseOperator.controlFlag;
        
        for (ResponseStateCondition rule : conditions) {
            
            /**
             * Execute the actions in the rule's action list.
             */
            final List<ResponseStateAction> actions = rule.evaluate();
            performActionList(actions);
            
            if (!actions.isEmpty() && !rule.willContinue()) {
                break;
            }
            if (controlFlag != 0) {
                break;
            }
        }
    }
    
    /**
     * Perform all actions in the given list: if the list is null, no action
     * is taken.
     * 
     * @param actions A list of ResponseStateAction instances or null.
     */
    private static void performActionList(final List<ResponseStateAction> actions) {
        
        final int controlFlag = LogicalResponseOperator.controlFlag;
        
        if (actions != null) {
            for (ResponseStateAction action : actions) {
                action.perform();
                
                if (controlFlag != 0) {
                    break;
                }
            }
        }
    }
}
