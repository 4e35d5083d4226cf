package vue.exam.driver.ui.inputs;

/**
 * Input holding a text (the whole value of a text field or cell).
 */
public final class StringInput implements InputDescriptor
{
	private static final long serialVersionUID = 1L;

	private final String text;

	/**
	 * @param text the text; may be <code>null</code> for no text
	 */
	public StringInput(final String text)
	{
		this.text = text;
	}

	/**
	 * @return the text, or <code>null</code>
	 */
	public String getText()
	{
		return this.text;
	}

	@Override
	public String getInputAsString()
	{
		return this.text;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (!(obj instanceof StringInput))
		{
			return false;
		}
		final String other = ((StringInput) obj).text;
		return this.text == null ? other == null : this.text.equals(other);
	}

	@Override
	public int hashCode()
	{
		return this.text == null ? 0 : this.text.hashCode();
	}

	@Override
	public String toString()
	{
		return String.valueOf(this.text);
	}
}
