/*
 * Turns a numeric journal variable into one of two labels by comparing it with a threshold. The
 * lookup goes through the owning pass/fail evaluator's journal at evaluation time, so the result
 * follows the variable's current value. Static accessors give other classes in the package the
 * outcome, the threshold and the variable type without exposing the private members.
 */
package vue.exam.driver.control.providers.evaluation;

import java.math.BigDecimal;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

class ThresholdOutcome {
    private final String variableName;
    private final Double threshold;
    private final VariableType variableType;
    private final String highLabel;
    private final String lowLabel;
    final PassFailEvaluator owner;
    private static final String[] strings;

    private ThresholdOutcome(PassFailEvaluator owner, String variableName, Double threshold, VariableType type, String highLabel, String lowLabel) {
        this.owner = owner;
        this.variableName = variableName;
        this.threshold = threshold;
        this.variableType = type;
        this.highLabel = highLabel;
        this.lowLabel = lowLabel;
    }

    /**
     * Throws when the journal has no variable of that name, naming both the variable and the
     * journal's provider in the message.
     */
    private String evaluate() {
        Variable variable = this.owner.getJournal().getVariable(this.variableName);
        if (variable == null) {
            throw new RuntimeException(strings[2] + this.variableName + strings[0] + this.owner.getJournal().getProviderName() + strings[1]);
        } else if (VariableType.INTEGER.equals(this.variableType)) {
            BigDecimal integerValue = new BigDecimal(variable.valueAsString());
            BigDecimal thresholdInt = new BigDecimal(this.threshold.intValue());
            // Only a value strictly below the threshold gets the low label, so a value equal to
            // the threshold counts as high.
            return integerValue.compareTo(thresholdInt) == -1 ? this.lowLabel : this.highLabel;
        } else {
            BigDecimal value = new BigDecimal(variable.valueAsString());
            // Building the BigDecimal from the threshold's string form compares against its
            // shortest decimal text, such as 0.1, rather than the exact binary expansion of the
            // double.
            BigDecimal threshold = new BigDecimal(this.threshold.toString());
            return value.compareTo(threshold) == -1 ? this.lowLabel : this.highLabel;
        }
    }

    private Double getThreshold() {
        return this.threshold;
    }

    private VariableType getVariableType() {
        return this.variableType;
    }

    /**
     * Package-visible constructor that forwards to the private one; the builder token argument is
     * not used.
     */
    ThresholdOutcome(PassFailEvaluator owner, String variableName, Double threshold, VariableType type, String highLabel, String lowLabel, EvaluatorBuilder token) {
        this(owner, variableName, threshold, type, highLabel, lowLabel);
    }

    /**
     * Evaluates on every call, so the result reflects the variable's value in the journal at that
     * moment.
     */
    static String outcomeOf(ThresholdOutcome outcome) {
        return outcome.evaluate();
    }

    static VariableType variableTypeOf(ThresholdOutcome outcome) {
        return outcome.getVariableType();
    }

    static Double thresholdOf(ThresholdOutcome outcome) {
        return outcome.getThreshold();
    }

    static {
        strings = new String[] {decode(""), decode(""), decode("")};
    }

    // Undoes the five-character XOR mask the stored strings carry.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while(index < chars.length) {
            int mask;
            switch(index % 5) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 40;
                    break;
                default:
                    mask = 15;
                    break;
            }

            chars[index] = (char)(chars[index] ^ mask);
            ++index;
        }

        return new String(chars).intern();
    }
}
