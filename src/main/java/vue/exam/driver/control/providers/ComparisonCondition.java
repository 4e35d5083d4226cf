/*
 * Compares a variable's current value against a fixed operand text using a relational operator,
 * for use as an evaluator inside logical conditions. The value is found in two steps: valueFinder
 * yields an inner finder, which is kept in cachedFinder once found, and that inner finder yields
 * the variable. canEvaluate fills the cache, while evaluate and toString depend on it. evaluate
 * throws when canEvaluate fails.
 */
package vue.exam.driver.control.providers;

import com.vue.util.ClassUtil;
import com.vue.util.Validator;

import vue.exam.core.script.api.ImmutableVariable;
import vue.exam.driver.ui.controllers.validator.LogicalOperator;
import vue.exam.driver.ui.controllers.validator.RelationalOperator;

class ComparisonCondition implements LogicalOperator.Evaluator {
    private final String variableName;
    private final RelationalOperator operator;
    private final String operand;
    private final ConditionEvaluator.InputFinder<ConditionEvaluator.InputFinder<ImmutableVariable>> valueFinder;
    /**
     * Stays null until the outer finder first returns a non-null finder; after that it is reused
     * and never reset, so the outer finder is only queried again while this is still null.
     */
    private ConditionEvaluator.InputFinder<ImmutableVariable> cachedFinder;

    /**
     * Constructs a comparison condition with the specified parameters.
     *
     * @param valueFinder the finder to retrieve the variable value, must not be
     *                    {@code null}
     * @param variableName the name of the variable to compare, must not be
     *                     {@code null}
     * @param operand      the value to compare against, must not be {@code null}
     * @param operator     the relational operator to use for comparison, must not be
     *                     {@code null}
     */
    private ComparisonCondition(
        ConditionEvaluator.InputFinder<ConditionEvaluator.InputFinder<ImmutableVariable>> valueFinder,
        String variableName,
        String operand,
        RelationalOperator operator) {

        Validator.notNull(strings[8], valueFinder);
        Validator.notNull(strings[11], variableName);
        Validator.notNull(strings[9], operand);
        Validator.notNull(strings[10], operator);

        this.valueFinder = valueFinder;
        this.variableName = variableName;
        this.operand = operand;
        this.operator = operator;
    }

    /**
     * Package-visible entry point that takes a raw InputFinder and forwards it to the private
     * constructor, where all four arguments are null-checked before any field is set.
     */
    ComparisonCondition(ConditionEvaluator.InputFinder valueFinder, String variableName, String operand,
            RelationalOperator operator, EvaluatorToken token) {
        this(valueFinder, variableName, operand, operator);
    }

    /**
     * Returns true only if both lookups succeed; the inner finder is queried on every call, so a
     * variable that appears later makes this true without clearing the cache.
     */
    public boolean canEvaluate() {
        if (cachedFinder == null) {
            cachedFinder = valueFinder.find();
            if (cachedFinder == null) {
                return false;
            }
        }

        return cachedFinder.find() != null;
    }

    @Override
    public boolean evaluate() {
        if (!canEvaluate()) {
            throw new IllegalStateException(strings[7]);
        }

        // A null object value or one that is not Comparable yields false instead of throwing, so
        // missing or non-ordered values simply fail the condition.
        Object value = cachedFinder.find().objectValue();
        if (value == null) {
            return false;
        }

        if (!(value instanceof Comparable)) {
            return false;
        }

        Comparable<Object> comparableValue = (Comparable<Object>) value;
        // The operand text is turned into an object by ClassUtil.makeInstance using the value's
        // runtime class, so the operator receives the value and an operand built for that same
        // class.
        Comparable<Object> comparableOperand =
            (Comparable<Object>) ClassUtil.makeInstance(value.getClass(), operand);
        return operator.evaluate(comparableValue, comparableOperand);
    }

    @Override
    public String toString() {
        // Each field is appended as a tab-led entry; value and result are added only when
        // canEvaluate holds, and calling canEvaluate here can fill the cache as a side effect.
        StringBuilder sb = new StringBuilder();
        sb.append(strings[1])
            .append(variableName)
            .append(strings[4]);
        sb.append('\t')
            .append(strings[3])
            .append(operator)
            .append(strings[4]);
        sb.append('\t')
            .append(strings[5])
            .append(operand)
            .append(strings[4]);
        sb.append('\t')
            .append(strings[6])
            .append(canEvaluate())
            .append(strings[4]);

        if (canEvaluate()) {
            Object value = cachedFinder.find().objectValue();
            sb.append('\t')
                .append(strings[0])
                .append(value)
                .append(strings[4]);
            sb.append('\t')
                .append(strings[2])
                .append(evaluate())
                .append(strings[4]);
        }
        return sb.toString();
    }

    private static final String[] strings;

    // Decodes the message strings with a repeating five-value XOR key.
    static {
        String[] encodedStrings = { "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encodedStrings.length];
        for (int index = 0; index < encodedStrings.length; index++) {
            char[] chars = encodedStrings[index].toCharArray();

            for (int i = 0; i < chars.length; i++) {
                // The key is picked by position modulo five, so for example character 7 uses case
                // 2 and character 10 wraps back to case 0.
                chars[i] ^= switch (i % 5) {
                    case 0 -> 119;
                    case 1 -> 18;
                    case 2 -> 22;
                    case 3 -> 51;
                    default -> 111;
                };
            }

            strings[index] = new String(chars).intern();
        }
    }
}
