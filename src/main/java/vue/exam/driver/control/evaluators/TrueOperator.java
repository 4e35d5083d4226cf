package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;

import java.util.Collections;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * An operator that always holds: the operator of a condition authored
 * without one.
 */
public final class TrueOperator implements ResponseOperator {

	@Override
	public boolean evaluate(final EvaluationPoint currentStage) {
		return true;
	}

	@Override
	public boolean isPerformActionsAllowed(final boolean outcomeOfEvaluation, final EvaluationPoint currentStage) {
		return outcomeOfEvaluation;
	}

	@Override
	public List<String> getCorrectResponses(final ResponseModel context) {
		return Collections.emptyList();
	}

	@Override
	public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
		return new ImmutableResponseOperatorImpl(ResponseOperatorType.TRUE);
	}
}
