/*
 * Builds, from an evaluation node's parameters, a single aggregate task that folds a list of
 * expressions with one BigDecimal operator. createEvaluators reads the function, the expression
 * list, the precision and the rounding mode. It turns the expressions into strings and the mode
 * and precision into a MathContext. It then passes these, with the operator that operator picks
 * for the function name, to an AggregateEvaluator.
 */
package vue.exam.driver.control.providers.evaluation;

import com.vue.util.Validator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.EvaluationEngineType;

/**
 * Combines numbers and variables (<code>${name}</code>) left to right with one arithmetic function.
 * <p>
 * Parameters: {@link AttributeKey#FUNCTION} one of <code>add</code>, <code>subtract</code>,
 * <code>multiply</code>, <code>divide</code>, <code>min</code>, <code>max</code>;
 * {@link AttributeKey#PARAMETERS} the expressions; {@link AttributeKey#PRECISION} the decimal places of
 * the result (0 gives a whole number) and {@link AttributeKey#ROUNDING_MODE}.
 * </p>
 */
public class ArithmeticEvaluator extends BaseEvaluationEngine {

    @Override
    public EvaluationEngineType getEngineType() {
        return EvaluationEngineType.ARITHMETIC_EVALUATOR;
    }

    @Override
    protected EvaluationTask[] createEvaluators(final ContentNode node) {
        // The parameters node is required, so a missing node fails here through the validator
        // before any attribute is read.
        final ContentNode params = (ContentNode) node.getAttribute(AttributeKey.EVALUATION_PARAMETERS);
        Validator.notNull("parameters", params); //$NON-NLS-1$
        final String function = (String) params.getAttribute(AttributeKey.FUNCTION);
        final Object expressions = params.getAttribute(AttributeKey.PARAMETERS);
        Validator.notEmpty("expressions", expressions); //$NON-NLS-1$
        final List<String> list = new ArrayList<String>();
        // The expressions may come as an Object array or as any Collection. Each element is kept
        // as String.valueOf, so a null element becomes the text null. Any other attribute type
        // fails the cast with a ClassCastException.
        for (final Object expression : expressions instanceof Object[] ? Arrays.asList((Object[]) expressions)
                : (Collection<?>) expressions) {
            list.add(String.valueOf(expression));
        }
        // A missing precision means 0 decimal places, that is, a whole-number result.
        final Integer precision = (Integer) params.getAttribute(AttributeKey.PRECISION);
        final MathContext mathContext = createMathContext((String) params.getAttribute(AttributeKey.ROUNDING_MODE),
                precision == null ? 0 : precision.intValue());
        // The operator is resolved here, so an unknown function makes task creation throw rather
        // than failing later at evaluation.
        return new EvaluationTask[] { new AggregateEvaluator(this, operator(function), mathContext, list) };
    }

    /**
     * @param function Name of the function, case ignored
     * @return The operator applying it
     * @throws IllegalArgumentException For an unknown function
     */
    static DecimalOperator operator(final String function) {
        // Null becomes the empty string, which matches no function name and so ends in the
        // exception at the bottom. Surrounding blanks and case are ignored, so " Divide " selects
        // divide.
        final String name = function == null ? "" : function.trim().toLowerCase(); //$NON-NLS-1$
        if ("add".equals(name)) { //$NON-NLS-1$
            return new DecimalOperator() {
                public BigDecimal apply(final BigDecimal left, final BigDecimal right) {
                    return left.add(right);
                }
            };
        }
        if ("subtract".equals(name)) { //$NON-NLS-1$
            return new DecimalOperator() {
                public BigDecimal apply(final BigDecimal left, final BigDecimal right) {
                    return left.subtract(right);
                }
            };
        }
        if ("multiply".equals(name)) { //$NON-NLS-1$
            return new DecimalOperator() {
                public BigDecimal apply(final BigDecimal left, final BigDecimal right) {
                    return left.multiply(right);
                }
            };
        }
        if ("divide".equals(name)) { //$NON-NLS-1$
            return new DecimalOperator() {
                public BigDecimal apply(final BigDecimal left, final BigDecimal right) {
                    // Division rounds to 16 significant digits with half-even rounding
                    // (DECIMAL64), so 1 divided by 3 gives 0.3333333333333333 instead of throwing
                    // for a non-terminating quotient. A zero divisor still throws an
                    // ArithmeticException.
                    return left.divide(right, MathContext.DECIMAL64);
                }
            };
        }
        if ("min".equals(name)) { //$NON-NLS-1$
            return new DecimalOperator() {
                public BigDecimal apply(final BigDecimal left, final BigDecimal right) {
                    // min and max return one of the two operands unchanged, scale included; when
                    // both are equal by value, min returns the left one.
                    return left.min(right);
                }
            };
        }
        if ("max".equals(name)) { //$NON-NLS-1$
            return new DecimalOperator() {
                public BigDecimal apply(final BigDecimal left, final BigDecimal right) {
                    return left.max(right);
                }
            };
        }
        // The message carries the function text as given, untrimmed, or null.
        throw new IllegalArgumentException("Unknown arithmetic function: " + function); //$NON-NLS-1$
    }
}
