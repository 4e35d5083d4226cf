/*
 * Holds a fixed, named true-or-false value and hands it out as a primitive, a boxed Boolean or
 * text, with its type reported as BOOLEAN.
 */
package vue.exam.driver.control.evaluators;

/**
 * A variable holding <code>true</code> or <code>false</code>.
 */
public final class BooleanVariable extends Variable {

	private final boolean value;

	public BooleanVariable(final String name, final boolean value) {
		super(name);
		this.value = value;
	}

	public boolean booleanValue() {
		return value;
	}

	@Override
	public VariableType getType() {
		return VariableType.BOOLEAN;
	}

	@Override
	public Object objectValue() {
		return Boolean.valueOf(value);
	}

	@Override
	public String valueAsString() {
		// String.valueOf gives the lowercase text "true" or "false".
		return String.valueOf(value);
	}
}
