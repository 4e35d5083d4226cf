package vue.exam.driver.ui.controllers.validator;

/**
 * Compares two values.
 */
public enum RelationalOperator
{
	EQUAL("=="),
	NOT_EQUAL("!="),
	LESS_THAN("<"),
	LESS_THAN_OR_EQUAL("<="),
	GREATER_THAN(">"),
	GREATER_THAN_OR_EQUAL(">=");

	private final String symbol;

	RelationalOperator(final String symbol)
	{
		this.symbol = symbol;
	}

	/**
	 * @param value the left operand; must not be <code>null</code>
	 * @param operand the right operand; must not be <code>null</code>
	 * @return whether <code>value operator operand</code> holds
	 */
	public boolean evaluate(final Comparable<Object> value, final Comparable<Object> operand)
	{
		if (value == null || operand == null)
		{
			throw new IllegalArgumentException("operands must not be null: " + value + " " + this.symbol + " " + operand);
		}
		final int comparison = value.compareTo(operand);
		switch (this)
		{
			case EQUAL:
				return comparison == 0;
			case NOT_EQUAL:
				return comparison != 0;
			case LESS_THAN:
				return comparison < 0;
			case LESS_THAN_OR_EQUAL:
				return comparison <= 0;
			case GREATER_THAN:
				return comparison > 0;
			default:
				return comparison >= 0;
		}
	}

	@Override
	public String toString()
	{
		return this.symbol;
	}
}
