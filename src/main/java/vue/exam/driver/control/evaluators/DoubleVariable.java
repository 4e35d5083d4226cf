package vue.exam.driver.control.evaluators;

/**
 * A variable holding a decimal number.
 */
public final class DoubleVariable extends Variable {

	private final double value;

	public DoubleVariable(final String name, final double value) {
		super(name);
		this.value = value;
	}

	/**
	 * @param value
	 *            The value as text, e.g. <code>"2.5"</code>
	 * @throws NumberFormatException
	 *             If the text is not a number
	 */
	public DoubleVariable(final String name, final String value) {
		this(name, Double.parseDouble(value.trim()));
	}

	public double doubleValue() {
		return value;
	}

	@Override
	public VariableType getType() {
		return VariableType.DOUBLE;
	}

	@Override
	public Object objectValue() {
		return Double.valueOf(value);
	}

	@Override
	public String valueAsString() {
		return String.valueOf(value);
	}
}
