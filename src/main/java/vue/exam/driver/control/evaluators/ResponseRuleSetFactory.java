package vue.exam.driver.control.evaluators;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.items.ResponseModel;

/**
 * Factory class for building ResponseRuleSet instances.
 */
public interface ResponseRuleSetFactory {

    /**
     * Returns an instance of the evaluator control suitable for the given 
     * item.
     *  
     * @param identifier The identifier of the item.
     * @return An instance of EvaluatorControl suited to the current
     * operating mode.
     */
    EvaluatorControl makeControl(String identifier);
            
            
    /**
     * Create a response rule set to combine response rules for a particular
     * item.
     * 
     * @param responseRuleSetNode A ContentNode corresponding to the
     * response rule set.
     * @param modelElements An array of response models associated with the item.
     * @param config Control for the evaluator.
     * @return A new ResponseRuleSet instance.
     */
    ResponseRuleSet makeRuleSet(
            final ContentNode responseRuleSetNode,
            final ResponseModel[] modelElements,
            final EvaluatorControl config);
}
