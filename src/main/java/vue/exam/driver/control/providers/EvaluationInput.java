package vue.exam.driver.control.providers;

/**
 * The input handed to an evaluation: the context it is run for and named values bound for it.
 *
 * @see EvaluationContext
 */
public interface EvaluationInput {

    /**
     * @return the context the evaluation is run for
     */
    ProviderContext getContext();

    /**
     * @param key the key of a bound value (an attribute key, for example)
     * @return the bound value, or <code>null</code>
     */
    Object getValue(Object key);
}
