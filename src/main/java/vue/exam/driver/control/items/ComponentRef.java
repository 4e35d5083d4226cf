package vue.exam.driver.control.items;

import com.vue.util.Validator;

/**
 * A reference from an item to an objective (or another component): the name of
 * the referenced content and its text.
 */
public final class ComponentRef
{
	private final String identity;
	private final String text;

	public ComponentRef(String identity, String text)
	{
		Validator.notNull("identity", identity);
		this.identity = identity;
		this.text = text == null ? "" : text;
	}

	/** @return the name of the referenced content. */
	public String getIdentity()
	{
		return identity;
	}

	/** @return the text of the referenced content. */
	public String getText()
	{
		return text;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof ComponentRef && identity.equals(((ComponentRef) other).identity);
	}

	@Override
	public int hashCode()
	{
		return identity.hashCode();
	}

	@Override
	public String toString()
	{
		return identity;
	}
}
