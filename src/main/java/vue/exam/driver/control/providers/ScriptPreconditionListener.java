package vue.exam.driver.control.providers;

import com.vue.util.Validator;

import java.util.Collections;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.script.GroovyScriptCompiler;

/**
 * Evaluates the preconditions of a container's children ({@link AttributeKey#CHILD_PRECONDITIONS}: a
 * Groovy expression by child key) with the script compiler, against the delivery's script API. A child
 * without a precondition may be delivered; a precondition that fails to run (a value it reads is not
 * known yet) is undetermined.
 */
public class ScriptPreconditionListener implements ValidationListener {

    private static final Category LOG = Logger.getLogger(ScriptPreconditionListener.class);

    private final GroovyScriptCompiler compiler;
    private Map<?, ?> preconditions = Collections.emptyMap();

    public ScriptPreconditionListener(final GroovyScriptCompiler compiler) {
        Validator.notNull("compiler", compiler);
        this.compiler = compiler;
    }

    @Override
    public void configure(final ContentNode node) {
        Validator.notNull("node", node);
        final Map<?, ?> map = (Map<?, ?>) node.getAttribute(AttributeKey.CHILD_PRECONDITIONS);
        preconditions = map == null ? Collections.emptyMap() : map;
    }

    @Override
    public ConditionEvaluator.ConditionResult evaluate(final ContentKey key) {
        final Object condition = preconditions.get(key);
        if (condition == null) {
            return ConditionEvaluator.ConditionResult.TRUE;
        }
        try {
            return Boolean.TRUE.equals(compiler.evaluate(condition.toString()))
                    ? ConditionEvaluator.ConditionResult.TRUE : ConditionEvaluator.ConditionResult.FALSE;
        } catch (final RuntimeException e) {
            LOG.debug("The precondition of " + key + " cannot be evaluated yet", e);
            return ConditionEvaluator.ConditionResult.UNDETERMINED;
        }
    }

    @Override
    public String formattedCondition(final ContentKey key) {
        final Object condition = preconditions.get(key);
        return condition == null ? "" : condition.toString();
    }
}
