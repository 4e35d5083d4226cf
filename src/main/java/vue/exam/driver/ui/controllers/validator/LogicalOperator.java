package vue.exam.driver.ui.controllers.validator;

/**
 * Combines conditions.
 */
public enum LogicalOperator
{
	AND,
	OR;

	/**
	 * A condition that can be evaluated.
	 */
	public interface Evaluator
	{
		/**
		 * @return whether the condition holds
		 */
		boolean evaluate();
	}

	/**
	 * Evaluates the conditions in order, stopping as soon as the result is known.
	 *
	 * @param conditions the conditions; none is true for AND and false for OR
	 * @return the combined result
	 */
	public boolean evaluate(final Evaluator... conditions)
	{
		final boolean decisive = this == OR;
		for (Evaluator condition : conditions)
		{
			if (condition.evaluate() == decisive)
			{
				return decisive;
			}
		}
		return !decisive;
	}
}
