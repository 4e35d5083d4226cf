package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * One named computation of an evaluation engine.
 */
public interface EvaluationTask {

    /**
     * @param input Optional input to the evaluation, may be <code>null</code>
     * @return The current value of the variable this task computes
     */
    Variable evaluate(EvaluationInput input);

    /** @return The name of the variable this task computes */
    String getName();
}
