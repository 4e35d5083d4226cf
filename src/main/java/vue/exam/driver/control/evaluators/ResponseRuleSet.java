package vue.exam.driver.control.evaluators;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.driver.control.items.ResponseModel;

/**
 * A set of response rules for a particular item.
 * There could be zero, one or many response rules in an item. The rule set is
 * the response rule pack.
 */
public interface ResponseRuleSet {

    /**
     * Evaluates each response rule and returns the list of outcomes.
     * 
     * @return a List of Variable instances.
     */
    List<Variable> evaluate();

    /** @return The initial values of the response and outcome variables */
    List<Variable> getInitialVariables();

    /**
     * @return The conditions of the correct response condition in the item.
     */
    List<ResponseCondition> getCorrectConditions();

    /**
     * @return All conditions of this rule set.
     */
    List<ResponseCondition> getConditions();

    /**
     * @return The correct response values for the given response model.
     */
    Set<String> getItemCorrectResponse(ResponseModel model);

    /**
     * @return The correct response conditions for the given response model.
     */
    List<ResponseCondition> getCorrectConditions(ResponseModel model);

    Collection<ImmutableResponseOperator> getCorrectResponseOperators();
    
    Set<String> getCorrectResponse(ResponseModel model);
    
    Set<String> getIncorrectKey(List<String> incorrectModels, String attribute, int start, int length);
    
    Set<Set<String>> getIncorrectKeys(
            ImmutableResponseOperator and, List<String> incorrectModelValue, 
            String attribute, int start, int length);
    
    Collection<ImmutableResponseOperator> getAllCorrectResponseOperators();
    
    List<List<ImmutableResponseOperator>> getAllCorrectResponseOperators(ResponseModel model);
    
    CorrectState correctConditionsMetForResponse(String responseData);
    
    boolean correctConditionsMet();
    
    /**
     * @see EvaluatorControl
     */
    boolean isResponseLevelOperatorAvailable(ResponseModel responseElement);
}
