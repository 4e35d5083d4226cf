/*
 * Pairs a fixed name with an already built Variable and exposes them through the EvaluationTask
 * interface.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.EvaluationInput;

// Convenience class for binding a predefined variable to an evaluation task.
public final class VariableBinding implements EvaluationTask {
    private final String name;
    private final Variable variable;

    public VariableBinding(final String name, final Variable variable) {
        this.name = name;
        this.variable = variable;
    }

    @Override
    public Variable evaluate(EvaluationInput parameters) {
        return this.variable;
    }

    @Override
    public String getName() {
        return this.name;
    }

}
