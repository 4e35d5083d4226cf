/*
 * Reads the evaluation parameters and outcome variables attached to a content node and turns them
 * into one score task carrying the standard deviation, mean and optional min and max bounds.
 * createEvaluators scans the outcome variables for the one whose name matches scoreVariableName,
 * rejects it when its alias clashes with the node's own variable name or when its declared type is
 * neither DOUBLE nor INTEGER, and takes its min and max text as doubles. The matched variable's
 * type is kept in the variableType field as a side effect.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.driver.control.evaluators.VariableType;

/**
 * Excelsior standard score evaluator. Builds a single score task from the configured standard deviation
 * and mean. The outcome variable named {@link #scoreVariableName} may supply the minimum and maximum values
 * and must be of type DOUBLE or INTEGER when a type is given.
 */
public class ExcelsiorStandardScoreEvaluator extends BaseEvaluationEngine {
    /**
     * Compared case-insensitively against each outcome variable's VARIABLE_NAME to pick the one
     * that supplies the bounds.
     */
    public static final String scoreVariableName = unmask("");

    private static final String[] text = { unmask(""), unmask(""), unmask(""), unmask("") };

    /**
     * Starts as INTEGER but is overwritten by each createEvaluators call that finds a matching
     * outcome, and may then become null when that outcome declares no type.
     */
    VariableType variableType = VariableType.INTEGER;

    // Restores a string stored XOR-masked with a five-value key.
    private static String unmask(String masked) {
        // The key repeats every five characters, so masking and unmasking are the same XOR step;
        // the result is interned so equal names share one instance.
        final int[] key = { 21, 88, 94, 68, 71 };
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    @Override
    public EvaluationEngineType getEngineType() {
        return EvaluationEngineType.EXCELSIOR_STANDARD_SCORE_EVALUATOR;
    }

    @Override
    protected EvaluationTask[] createEvaluators(final ContentNode node) {
        // None of these attributes is null-checked except the variables array, so a node without
        // evaluation parameters fails on the next lines.
        final ContentNode params = (ContentNode) node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
        final ContentNode[] variables = (ContentNode[]) node.getAttribute(AttributeKey.OUTCOME_VARIABLES);
        final String variableName = (String) node.getAttribute(AttributeKey.VARIABLE_NAME);
        final Double sd = (Double) params.getAttribute(AttributeKey.STANDARD_DEVIATION);
        final Double scoreAddition = (Double) params.getAttribute(AttributeKey.MEAN);
        Double newMinValue = null;
        Double newMaxValue = null;
        if (variables != null) {
            ContentNode outcome = null;
            // The loop stops at the first name match, so later variables with the same name are
            // ignored.
            for (int i = 0; i != variables.length; ++i) {
                final ContentNode variable = variables[i];
                final String name = (String) variable.getAttribute(AttributeKey.VARIABLE_NAME);
                if (scoreVariableName.equalsIgnoreCase(name)) {
                    outcome = variable;
                    // The match is rejected when its alias equals the evaluator's own variable
                    // name.
                    if (variableName.equals(variable.getAttribute(AttributeKey.VARIABLE_ALIAS))) {
                        throw new IllegalArgumentException(text[3] + variableName + text[2]);
                    }
                    break;
                }
            }
            if (outcome != null) {
                final String minValue = (String) outcome.getAttribute(AttributeKey.VARIABLE_MIN_VALUE);
                final String maxValue = (String) outcome.getAttribute(AttributeKey.VARIABLE_MAX_VALUE);
                variableType = (VariableType) outcome.getAttribute(AttributeKey.VARIABLE_TYPE);
                // A missing type is accepted; only a declared type other than DOUBLE or INTEGER is
                // rejected.
                if (variableType != null && variableType != VariableType.DOUBLE && variableType != VariableType.INTEGER) {
                    throw new IllegalArgumentException(text[1] + outcome.getAttribute(AttributeKey.VARIABLE_TYPE) +
                        text[0]);
                }
                if (minValue != null) {
                    // The bound is stored as text and parsed here, so "12.5" becomes 12.5 and text
                    // that is not a number throws NumberFormatException.
                    newMinValue = new Double(minValue);
                }
                if (maxValue != null) {
                    newMaxValue = new Double(maxValue);
                }
            }
        }
        // Either bound stays null when no outcome matched or that outcome gave no value for it.
        return new EvaluationTask[] { new ExcelsiorScoreTask(this, variableName, sd, scoreAddition, newMinValue, newMaxValue, null) };
    }
}
