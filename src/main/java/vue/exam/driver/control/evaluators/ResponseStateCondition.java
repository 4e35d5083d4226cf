package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.ui.controllers.ResponseView;

/**
 * ResponseStateCondition combines a ResponseOperator and zero or more
 * ResponseStateAction instances. When the operator's expression holds, the
 * actions are returned for execution.
 */
public final class ResponseStateCondition {

    private String title;

    private boolean willContinue;

    /**
     * A list of actions that will be performed to change the state of one or
     * more response views.
     */
    private final List<ResponseStateAction> actions;

    /**
     * The operator that decides whether the actions apply.
     */
    private ResponseOperator operator;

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
                    key = 15;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor.
     * 
     * @param actionRootToken The ContentNode representing this condition.
     * @param responseRootTokens The response models of the item.
     * @param responseViews The response views that actions may act on.
     */
    public ResponseStateCondition(final ContentNode actionRootToken,
            final ResponseModel[] responseRootTokens,
            final ResponseView[] responseViews) {
        
        final int controlFlag = LogicalResponseOperator.controlFlag;
        
        Validator.notNull(MESSAGES[0], actionRootToken);
        
        if (!actionRootToken.getType().equals(NodeType.RESPONSE_STATE_CONDITION)) {
            throw new IllegalArgumentException(
                    MESSAGES[1]
                    + actionRootToken.getType());
        }
        
        willContinue = (Boolean) actionRootToken.getAttribute(AttributeKey.CONTINUE);
        title = (String) actionRootToken.getAttribute(AttributeKey.TITLE);
        
        /**
         * Create an operator to control the execution of the list of actions.
         */
        final ContentNode[] operators = (ContentNode[]) 
                actionRootToken.getAttribute(AttributeKey.OPERATORS);
        
        final ContentNode operatorNode = operators[0];
        operator = ResponseOperatorFactory.create(
                operatorNode, 
                responseRootTokens);
        
        /**
         * Create a list of actions for the relevant response views.
         */
        final ContentNode[] actionTokens = (ContentNode[]) 
            actionRootToken.getAttribute(AttributeKey.RESPONSE_STATE_ACTIONS);
       
        if (actionTokens != null) {
            actions = new ArrayList<ResponseStateAction>(actionTokens.length);
            for (ContentNode actionToken : actionTokens) {
                
                actions.add(
                        ResponseStateActionFactory.createResponseStateAction(
                            actionToken, 
                            responseViews));
                
                if (controlFlag != 0) {
                    break;
                }
            }
        } else {
            actions = Collections.emptyList();
        }
    }

    /**
     * Evaluates the operator contained in this condition.
     * 
     * @return The actions of this condition if the expression holds,
     * otherwise an empty list.
     */
    public List<ResponseStateAction> evaluate() {

        if (operator.evaluate(EvaluationPoint.getEvaluationPoint())) {
            return Collections.unmodifiableList(actions);
        }

        return Collections.emptyList();
    }

    /**
     * @return The operator of this condition.
     */
    public ResponseOperator getOperator() {
        return operator;
    }    
    
    /**
     * @return The title of this condition.
     */
    public String getTitle() {
        return title;
    }
    
    /**
     * @return Whether or not evaluation is to continue following the evaluation
     * of this condition.
     */
    public boolean willContinue() {
        return willContinue;
    }
    
}
