package vue.exam.driver.ui.inputs;

/**
 * Input holding an on/off value (a toggle button's state).
 */
public final class BooleanInput implements InputDescriptor
{
	private static final long serialVersionUID = 1L;

	private final boolean value;

	/**
	 * @param value the state
	 */
	public BooleanInput(final boolean value)
	{
		this.value = value;
	}

	/**
	 * @return the state
	 */
	public boolean getValue()
	{
		return this.value;
	}

	@Override
	public String getInputAsString()
	{
		return String.valueOf(this.value);
	}

	@Override
	public boolean equals(final Object obj)
	{
		return obj instanceof BooleanInput && ((BooleanInput) obj).value == this.value;
	}

	@Override
	public int hashCode()
	{
		return this.value ? 1 : 0;
	}

	@Override
	public String toString()
	{
		return getInputAsString();
	}
}
