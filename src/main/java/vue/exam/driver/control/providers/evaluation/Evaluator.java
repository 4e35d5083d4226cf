package vue.exam.driver.control.providers.evaluation;

import java.util.Set;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * An evaluation engine: computes named outcome variables (sums, scaled scores,
 * pass/fail, ability estimates, ...) from the journal of the delivered items.
 * 
 * @see BaseEvaluationEngine
 */
public interface Evaluator {

    /**
     * Prepare the engine; must be called once before anything is evaluated.
     * 
     * @param evaluationNode The evaluation definition: parameters, outcome variables and objects condition
     * @param journal The source of the journal entries and variables the engine evaluates
     * @throws IllegalStateException If the engine was initialized already
     */
    void initialize(ContentNode evaluationNode, JournalSource journal);

    /** @return <code>true</code> once {@link #initialize(ContentNode, JournalSource)} was called */
    boolean isInitialized();

    /**
     * @param name Name of the variable, as the engine knows it
     * @param input Optional input to the evaluation, may be <code>null</code>
     * @return The current value of the variable
     * @throws IllegalArgumentException If the engine has no such variable
     */
    Variable evaluate(String name, EvaluationInput input);

    /** @return The current values of all variables of the engine */
    Set<Variable> getAllVariables();

    /** @return The names of the variables of the engine (a new, modifiable set) */
    Set<String> getVariableNames();

    /** @return The type of this engine */
    EvaluationEngineType getEngineType();
}
