/*
 * Holds a whole number whose decimal text from valueAsString is what VariableType.INTEGER parses
 * back, so copy keeps the value.
 */
package vue.exam.driver.control.evaluators;

/**
 * A variable holding a whole number.
 */
public final class IntegerVariable extends Variable {

	private final int value;

	public IntegerVariable(final String name, final int value) {
		super(name);
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	@Override
	public VariableType getType() {
		return VariableType.INTEGER;
	}

	@Override
	public Object objectValue() {
		// Boxing it lets compareTo rank it numerically against double variables.
		return Integer.valueOf(value);
	}

	@Override
	public String valueAsString() {
		return String.valueOf(value);
	}
}
