package vue.exam.simulator.model;

import com.vue.util.Validator;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ParameterSet
 * <p/>
 * The parameter values of a simulation definition, by key of its type.
 */
public class ParameterSet {

    private final SimulationType type;
    private final Map<ParameterKey, Object> values = new LinkedHashMap<ParameterKey, Object>();

    /**
     * @param type the type whose keys the set holds.
     */
    public ParameterSet(final SimulationType type) {
        Validator.notNull("type", type);
        this.type = type;
    }

    public SimulationType getType() {
        return type;
    }

    /**
     * Set a value.
     *
     * @param key   a key of the set's type.
     * @param value the value.
     */
    public void put(final ParameterKey key, final Object value) {
        Validator.notNull("key", key);
        Validator.notNull("value", value);
        if (!type.getParamaterKeys().contains(key)) {
            throw new IllegalArgumentException("parameter " + key + " does not belong to " + type);
        }
        values.put(key, value);
    }

    /**
     * Retrieve a value.
     *
     * @param key the key.
     * @return the value, or null when not set.
     */
    public Object get(final ParameterKey key) {
        return values.get(key);
    }

    /**
     * Retrieve the values.
     *
     * @return the values by key, in the order set.
     */
    public Map<ParameterKey, Object> getValues() {
        return Collections.unmodifiableMap(values);
    }
}
