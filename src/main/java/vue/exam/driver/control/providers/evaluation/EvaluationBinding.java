package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.VariableBounds;

/**
 * Binds the variables of an evaluation engine to the names (aliases) under which a provider publishes
 * them, with their bounds and display titles.
 */
public final class EvaluationBinding {

    private final Evaluator evaluator;

    /** Engine variable name by alias, case ignored. */
    private final Map<String, String> engineNames = new LinkedHashMap<String, String>();

    /** Bounds by alias, case ignored. */
    private final Map<String, VariableBounds> bounds = new HashMap<String, VariableBounds>();

    /** Display title by engine variable name, case ignored. */
    private final Map<String, String> titles = new HashMap<String, String>();

    /** The aliases as declared. */
    private final Set<String> aliases = new LinkedHashSet<String>();

    /**
     * @param evaluator The bound engine
     */
    public EvaluationBinding(final Evaluator evaluator) {
        Validator.notNull("evaluator", evaluator); //$NON-NLS-1$
        this.evaluator = evaluator;
    }

    public Evaluator getEvaluator() {
        return evaluator;
    }

    /**
     * Publish an engine variable under an alias.
     * 
     * @param engineName Name of the variable in the engine
     * @param alias Name under which it is published
     */
    public void addAlias(final String engineName, final String alias) {
        Validator.notNull("engineName", engineName); //$NON-NLS-1$
        Validator.notNull("alias", alias); //$NON-NLS-1$
        engineNames.put(alias.toLowerCase(), engineName);
        aliases.add(alias);
    }

    /**
     * Publish an engine variable under an alias, with bounds.
     * 
     * @param engineName Name of the variable in the engine
     * @param alias Name under which it is published
     * @param variableBounds The bounds its value is converted to
     */
    public void addBounds(final String engineName, final String alias, final VariableBounds variableBounds) {
        addAlias(engineName, alias);
        bounds.put(alias.toLowerCase(), variableBounds);
    }

    /**
     * @param engineName Name of the variable in the engine
     * @param title Its display title
     */
    public void setTitle(final String engineName, final String title) {
        titles.put(engineName.toLowerCase(), title);
    }

    /**
     * @param alias A published name
     * @return The engine variable name, or <code>null</code> if the alias is not bound here
     */
    public String getEngineName(final String alias) {
        return alias == null ? null : engineNames.get(alias.toLowerCase());
    }

    /**
     * @param alias A published name
     * @return Its bounds, or <code>null</code> if none were declared
     */
    public VariableBounds getBounds(final String alias) {
        return alias == null ? null : bounds.get(alias.toLowerCase());
    }

    /**
     * @param alias A published name
     * @return The display title of the variable, or <code>null</code> if none is known
     */
    public String getTitle(final String alias) {
        final String engineName = getEngineName(alias);
        return engineName == null ? null : titles.get(engineName.toLowerCase());
    }

    /** @return The published names */
    public Set<String> getAliases() {
        return new LinkedHashSet<String>(aliases);
    }

    /**
     * @param engineVariable A variable computed by the engine
     * @return A copy under its published name (with its display title), or <code>null</code> if the variable
     *         is not published
     */
    public Variable toAliasVariable(final Variable engineVariable) {
        for (final String alias : aliases) {
            if (engineVariable.getName().equalsIgnoreCase(engineNames.get(alias.toLowerCase()))) {
                final Variable result = engineVariable.copy(alias);
                final String title = titles.get(engineVariable.getName().toLowerCase());
                if (title != null) {
                    result.setTitle(title);
                }
                return result;
            }
        }
        return null;
    }
}
