package vue.exam.driver.ui.inputs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Several inputs given one after the other and journalled together (e.g. the keystrokes typed since the
 * last flush); they are applied in the order they were added.
 *
 * @param <T> the type of the inputs
 */
public final class CompoundInput<T extends InputDescriptor> implements InputDescriptor, Iterable<T>
{
	private static final long serialVersionUID = 1L;

	private final List<T> inputs = new ArrayList<T>();

	/**
	 * Appends an input.
	 *
	 * @param input the input; must not be <code>null</code>
	 */
	public void add(final T input)
	{
		if (input == null)
		{
			throw new IllegalArgumentException("input must not be null");
		}
		this.inputs.add(input);
	}

	/**
	 * @return the number of inputs
	 */
	public int size()
	{
		return this.inputs.size();
	}

	/**
	 * @return the inputs in the order they were added (read only)
	 */
	@Override
	public Iterator<T> iterator()
	{
		return Collections.unmodifiableList(this.inputs).iterator();
	}

	/**
	 * @return the inputs' texts, each on a line
	 */
	@Override
	public String getInputAsString()
	{
		final StringBuilder text = new StringBuilder();
		for (T input : this.inputs)
		{
			if (text.length() > 0)
			{
				text.append('\n');
			}
			text.append(input.getInputAsString());
		}
		return text.toString();
	}

	@Override
	public String toString()
	{
		return this.inputs.toString();
	}
}
