/*
 * Logical OR over child response operators held by the LogicalResponseOperator superclass:
 * evaluate walks the children in order and returns true on the first child that evaluates true,
 * skipping the rest. The immutable form records the OR type with the same children.
 */
package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;

/**
 * A logical OR operator.
 * 
 * @see LogicalResponseOperator
 */
public final class OrOperator extends LogicalResponseOperator {
    /**
     * Create a logical OR operator.
     * 
     * @param operatorCollection
     *            The {@link ResponseOperator} instances this operator combines
     */
    public OrOperator(final ResponseOperator[] operatorCollection) {
        super(operatorCollection);
    }

    @Override
    public boolean evaluate(final EvaluationPoint currentStage) {
        final int chkBrk = LogicalResponseOperator.loopBreakFlag;
        // Starts false, so an empty child list yields false; with children false, true, false the
        // second sets true and the third is never evaluated.
        boolean valueToReturn = false;

        for (final ResponseOperator qtiOperator : super.getOperators()) {
            final boolean evalResult = qtiOperator.evaluate(currentStage);
            if(chkBrk == 0) {
            	if (evalResult == true) {
                    valueToReturn = true;
                    break;
                }
            }
            else {
            	return evalResult;
            }
        }

        return valueToReturn;
    }

    @Override
    public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
        return new ImmutableResponseOperatorImpl(ResponseOperatorType.OR, super.getOperators());
    }

}
