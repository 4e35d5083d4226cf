package vue.exam.driver.ui.inputs;

import java.io.Serializable;

/**
 * A serializable key/value pair; it is shown (its {@link #toString()}) by its value.
 */
public final class TransferablePairInput implements PairInput, Serializable
{
	private static final long serialVersionUID = 1L;

	private final String key;

	private final String value;

	/**
	 * @param key the key; must not be <code>null</code>
	 * @param value the value shown; must not be <code>null</code>
	 */
	public TransferablePairInput(final String key, final String value)
	{
		if (key == null || value == null)
		{
			throw new IllegalArgumentException("key and value must not be null: " + key + "=" + value);
		}
		this.key = key;
		this.value = value;
	}

	@Override
	public String getKey()
	{
		return this.key;
	}

	@Override
	public String getValue()
	{
		return this.value;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (!(obj instanceof TransferablePairInput))
		{
			return false;
		}
		final TransferablePairInput other = (TransferablePairInput) obj;
		return this.key.equals(other.key) && this.value.equals(other.value);
	}

	@Override
	public int hashCode()
	{
		return 31 * this.key.hashCode() + this.value.hashCode();
	}

	@Override
	public String toString()
	{
		return this.value;
	}
}
