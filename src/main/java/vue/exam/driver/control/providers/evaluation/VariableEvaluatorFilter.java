/*
 * Selects control providers that hold a variable with the name given at construction.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.providers.ControlProvider;
import vue.exam.driver.control.providers.ServiceProviderFilter;

public final class VariableEvaluatorFilter implements ServiceProviderFilter {
    private final String providerName;

    private static final String MESSAGE = "";

    public VariableEvaluatorFilter(final String name) {
        this.providerName = name;
    }

    @Override
    public boolean accept(final ControlProvider provider) {
        // A null provider throws IllegalArgumentException, and a provider that is not an
        // EvaluationProvider fails the cast below with ClassCastException.
        if (provider == null) throw new IllegalArgumentException(MESSAGE);
        final EvaluationProvider evaluationProvider = (EvaluationProvider) provider;
        return evaluationProvider.hasVariable(this.providerName);
    }
}
