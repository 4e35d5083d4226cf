package vue.exam.simulator.model;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * SimulationType
 * <p/>
 * How a simulation definition answers the exam, with the keys of its parameters.
 */
public enum SimulationType {

    /** A Groovy script drives the delivery through the simulator API. */
    GROOVY_SCRIPT(ScriptKey.values()),

    /** The responses follow the correction rules of a rule file. */
    CORRECTION_RULES(RuleKey.values());

    private final List<ParameterKey> keys;

    SimulationType(final ParameterKey[] keys) {
        this.keys = Collections.unmodifiableList(Arrays.asList(keys));
    }

    /**
     * Retrieve the keys of the parameters of this type.
     *
     * @return the keys, at least one.
     */
    public List<ParameterKey> getParamaterKeys() {
        return keys;
    }

    /**
     * Parameters of {@link SimulationType#GROOVY_SCRIPT}.
     */
    public enum ScriptKey implements ParameterKey {
        /** The script file. */
        SCRIPT(File.class),
        /** The arguments handed to the script. */
        ARGUMENTS(List.class);

        private final Class<?> type;

        ScriptKey(final Class<?> type) {
            this.type = type;
        }

        @Override
        public Class<?> getType() {
            return type;
        }
    }

    /**
     * Parameters of {@link SimulationType#CORRECTION_RULES}.
     */
    public enum RuleKey implements ParameterKey {
        /** The correction rule file. */
        RULE_FILE(File.class),
        /** Whether only the discriminating rules are applied. */
        DISCRIMINATING(Boolean.class);

        private final Class<?> type;

        RuleKey(final Class<?> type) {
            this.type = type;
        }

        @Override
        public Class<?> getType() {
            return type;
        }
    }
}
