package vue.exam.driver.control.evaluators;

/**
 * A variable holding text.
 */
public final class StringVariable extends Variable {

	private final String value;

	/**
	 * @param value
	 *            The text; <code>null</code> is held as an empty string
	 */
	public StringVariable(final String name, final String value) {
		super(name);
		this.value = value == null ? "" : value; //$NON-NLS-1$
	}

	@Override
	public VariableType getType() {
		return VariableType.STRING;
	}

	@Override
	public Object objectValue() {
		return value;
	}

	@Override
	public String valueAsString() {
		return value;
	}
}
