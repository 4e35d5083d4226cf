package vue.exam.driver.control.evaluators;

import com.vue.exam.driver.control.evaluators.EvaluationPoint;
import com.vue.util.Validator;

import java.util.Collections;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperatorImpl;
import vue.exam.core.script.api.ResponseOperatorType;
import vue.exam.driver.control.items.ResponseModel;

/**
 * An operator that holds when a response equals a value: for a response of
 * several values (e.g. the keys chosen in a multiple response item), when one
 * of them equals it.
 */
public final class EqualityOperator extends ModelResponseOperator {

	private final String value;

	private final boolean caseSensitive;

	private final WhiteSpace whiteSpace;

	/**
	 * @param model
	 *            The response compared
	 * @param value
	 *            The value it is compared with
	 * @param caseSensitive
	 *            <code>false</code> to ignore case
	 * @param whiteSpace
	 *            The treatment of white space on both sides
	 */
	public EqualityOperator(final ResponseModel model, final String value, final boolean caseSensitive,
			final WhiteSpace whiteSpace) {
		super(model);
		Validator.notNull("value", value); //$NON-NLS-1$
		this.value = value;
		this.caseSensitive = caseSensitive;
		this.whiteSpace = whiteSpace == null ? WhiteSpace.PRESERVE : whiteSpace;
	}

	@Override
	public boolean evaluate(final EvaluationPoint currentStage) {
		final String expected = whiteSpace.applyStrategy(value);
		final List<String> responses = model.getResponseValues();
		if (responses == null) {
			return false;
		}
		for (final String response : responses) {
			final String actual = whiteSpace.applyStrategy(response);
			if (actual != null && (caseSensitive ? actual.equals(expected) : actual.equalsIgnoreCase(expected))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return The compared value if the given response is the one this
	 *         operator compares; otherwise an empty list
	 */
	@Override
	public List<String> getCorrectResponses(final ResponseModel context) {
		if (context != null && model.getId().equalsIgnoreCase(context.getId())) {
			return Collections.singletonList(value);
		}
		return Collections.emptyList();
	}

	@Override
	public ImmutableResponseOperatorImpl getImmutableResponseOperator() {
		return new ImmutableResponseOperatorImpl(ResponseOperatorType.EQUAL, model.getId(), value);
	}
}
