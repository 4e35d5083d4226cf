package vue.exam.driver.ui;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.script.api.ImmutableResponseOperator;
import vue.exam.core.script.api.ResponseOperatorType;

/**
 * Reads the areas a correct response picks from a response operator: every EQUAL comparison
 * (response identifier, target area), found through AND and OR operators. What stands under a NOT
 * is no pick of a correct response and is left out, as are the other comparisons.
 */
public final class OperatorConverter {

	/**
	 * @param operator the operator, may be null
	 * @return the matches, in the order of the operator tree
	 */
	public List<ResponseMatch> convert(final ImmutableResponseOperator operator) {
		final List<ResponseMatch> matches = new ArrayList<ResponseMatch>();
		collect(operator, matches);
		return matches;
	}

	private static void collect(final ImmutableResponseOperator operator, final List<ResponseMatch> matches) {
		if (operator == null) {
			return;
		}
		final ResponseOperatorType type = operator.getResponseOperatorType();
		if (type == ResponseOperatorType.EQUAL) {
			if (operator.getRespident() != null && operator.getComparisonTarget() != null
					&& operator.getComparisonTarget().length() > 0) {
				matches.add(new ResponseMatch(operator.getRespident(), operator.getComparisonTarget()));
			}
		} else if (type == ResponseOperatorType.AND || type == ResponseOperatorType.OR) {
			for (final ImmutableResponseOperator subordinate : operator.getSubordinates()) {
				collect(subordinate, matches);
			}
		}
	}
}
