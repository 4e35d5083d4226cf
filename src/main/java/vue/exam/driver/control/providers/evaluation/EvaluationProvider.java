package vue.exam.driver.control.providers.evaluation;

import java.util.List;
import java.util.Set;

import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ControlProvider;
import vue.exam.driver.control.providers.EvaluationInput;

/**
 * Used to globally access the evaluation parameters in the test, including task and test-level computations, either
 * static or adaptive.
 */
public interface EvaluationProvider extends ControlProvider
{
    /**
     * Return a variable set by the specified name. A variable name is composed of the provider name from this set and
     * possibly one or more nested sub-variableNames.
     * @param name Name of the variable to retrieve.
     * @return Variable of one of the accepted data types.
     * @throws IllegalArgumentException If no such variable is defined.
     */
    Variable getVariable(String name);

    /**
     * Return a variable set by the specified name. A variable name is composed of the provider name from this set and
     * possibly one or more nested sub-variableNames.
     * @param name Name of the variable to retrieve.
     * @param input Optional input information to assist in evaluation, if not null.
     * @return Variable of one of the accepted data types.
     * @throws IllegalArgumentException If no such variable is defined.
     */
    Variable resolveVariable(String name, EvaluationInput input);

    /** @return Set of all variables defined in scope of this provider. */
    Set<Variable> getAllVariables();

    /** @return List of evaluator types defined for this provider. */
    List<EvaluationEngineType> getEngineTypes();

    /**
     * Return a set of variable names in scope of this provider. The variables can be retrieved using getVariable(name)
     * @return Set of variable names in this provider.
     * @see #getVariable(String)
     */
    Set<String> getVariableNames();

    /**
     * Predicate to determine if the specified name can be resolved within the scope of this class, either by a simple
     * lookup or through more in-depth evalution.
     * @param name Name to look up.
     * @return True if the name can be resolved within the scope of this class, false otherwise.
     */
    boolean hasVariable(String name);

    /**
     * Get the title (display name) of the variable with the specified internal name.
     *
     * @param variableName Internal name of the variable to look for.
     * @return Title (display name) of the variable, or null, if the title is not known.
     */
    String getDisplayName(String variableName);
}
