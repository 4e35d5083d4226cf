package vue.exam.driver.control.providers;

import com.vue.util.Validator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An {@link EvaluationInput} holding a context and a copy of the values bound for the evaluation.
 */
public final class EvaluationContext implements EvaluationInput {

    private final ProviderContext context;
    private final Map<Object, Object> values;

    /**
     * @param context the context the evaluation is run for
     * @param values the bound values, copied
     */
    public EvaluationContext(ProviderContext context, Map<?, ?> values) {
        Validator.notNull("context", context);
        Validator.notNull("values", values);
        this.context = context;
        this.values = Collections.unmodifiableMap(new HashMap<Object, Object>(values));
    }

    @Override
    public ProviderContext getContext() {
        return context;
    }

    @Override
    public Object getValue(Object key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return "EvaluationContext[" + context + ", " + values + ']';
    }
}
