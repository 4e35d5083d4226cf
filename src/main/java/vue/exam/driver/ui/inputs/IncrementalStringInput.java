package vue.exam.driver.ui.inputs;

/**
 * A change to a text: an insertion of a text at an offset or a deletion of a length at an offset.
 */
public final class IncrementalStringInput implements InputDescriptor
{
	private static final long serialVersionUID = 1L;

	/**
	 * The kinds of change.
	 */
	public enum InputChangeType
	{
		/** The change text is inserted at the offset. */
		INSERTION,
		/** The length characters at the offset are removed. */
		DELETION
	}

	private final int offset;

	private final int length;

	private final String change;

	private final InputChangeType changeType;

	/**
	 * @param offset where the change starts; not negative
	 * @param length the number of characters inserted or removed; not negative
	 * @param change the text inserted (<code>null</code> for a deletion)
	 * @param changeType the kind of change; must not be <code>null</code>
	 */
	public IncrementalStringInput(final int offset, final int length, final String change,
		final InputChangeType changeType)
	{
		if (changeType == null)
		{
			throw new IllegalArgumentException("changeType must not be null");
		}
		if (offset < 0 || length < 0)
		{
			throw new IllegalArgumentException("negative offset or length: " + offset + ", " + length);
		}
		if (changeType == InputChangeType.INSERTION && change == null)
		{
			throw new IllegalArgumentException("an insertion needs a text");
		}
		this.offset = offset;
		this.length = length;
		this.change = change;
		this.changeType = changeType;
	}

	/**
	 * Applies the change to a text.
	 *
	 * @param buffer the text changed
	 * @throws IllegalArgumentException if the change lies outside the text
	 */
	public void apply(final StringBuffer buffer)
	{
		if (this.offset > buffer.length()
			|| (this.changeType == InputChangeType.DELETION && this.offset + this.length > buffer.length()))
		{
			throw new IllegalArgumentException("change " + this + " outside a text of length " + buffer.length());
		}
		if (this.changeType == InputChangeType.INSERTION)
		{
			buffer.insert(this.offset, this.change);
		}
		else
		{
			buffer.delete(this.offset, this.offset + this.length);
		}
	}

	public int getOffset()
	{
		return this.offset;
	}

	public int getLength()
	{
		return this.length;
	}

	/**
	 * @return the text inserted; <code>null</code> for a deletion
	 */
	public String getChange()
	{
		return this.change;
	}

	public InputChangeType getChangeType()
	{
		return this.changeType;
	}

	@Override
	public String getInputAsString()
	{
		return toString();
	}

	@Override
	public String toString()
	{
		return this.changeType + "@" + this.offset + "+" + this.length
			+ (this.change == null ? "" : ":" + this.change);
	}
}
