package vue.exam.driver.control.evaluators;

/**
 * The types of value a {@link Variable} may hold.
 */
public enum VariableType {
	INTEGER {
		@Override
		public Variable makeVariable(final String name, final String value) {
			return new IntegerVariable(name, isBlank(value) ? 0 : Integer.parseInt(value.trim()));
		}
	},
	DOUBLE {
		@Override
		public Variable makeVariable(final String name, final String value) {
			return new DoubleVariable(name, isBlank(value) ? 0.0 : Double.parseDouble(value.trim()));
		}
	},
	STRING {
		@Override
		public Variable makeVariable(final String name, final String value) {
			return new StringVariable(name, value);
		}
	},
	BOOLEAN {
		@Override
		public Variable makeVariable(final String name, final String value) {
			return new BooleanVariable(name, value != null && Boolean.parseBoolean(value.trim()));
		}
	};

	/**
	 * Create a variable of this type from its text form.
	 * 
	 * @param name
	 *            Name of the variable
	 * @param value
	 *            The value as text; <code>null</code> or blank gives 0, false
	 *            or the empty string
	 * @return The new variable
	 * @throws NumberFormatException
	 *             If a number type is given text that is not a number
	 */
	public abstract Variable makeVariable(String name, String value);

	/** @return The name of the type in lower case, e.g. <code>integer</code> */
	public String getLabel() {
		return name().toLowerCase();
	}

	private static boolean isBlank(final String value) {
		return value == null || value.trim().length() == 0;
	}
}
