/*
 * Logical NOT over child response operators held by the LogicalResponseOperator superclass:
 * evaluate checks the children in order and yields false as soon as any child is true, so the
 * result is true only when every child evaluated is false. The immutable form records the NOT type
 * with the same children.
 */
package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.util.Collections;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

public final class NotOperator extends LogicalResponseOperator {
    /**
     * Create a logical NOT operator.
     * 
     * @param operatorCollection
     *            The {@link ResponseOperator} instances this operator negates
     */
    public NotOperator(final ResponseOperator[] operatorCollection) {
        super(operatorCollection);
    }

    @Override
    public boolean evaluate(final EvaluationPoint currentStage) {
        final int chkBrk = LogicalResponseOperator.loopBreakFlag;
        // Starts true, so an empty child list negates to true; with children false, true, false
        // the second sets false and the third is never evaluated.
        boolean valueToReturn = true;

        for (final ResponseOperator qtiOperator : super.getOperators()) {
            final boolean evalResult = qtiOperator.evaluate(currentStage);
            if(chkBrk == 0) {
            if (evalResult == true) {
                valueToReturn = false;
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
    public List<String> getCorrectResponses(final ResponseModel model) {
        return Collections.emptyList();
    }

    @Override
    public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
        return new ImmutableResponseOperatorImpl(ResponseOperatorType.NOT, super.getOperators());
    }
}
