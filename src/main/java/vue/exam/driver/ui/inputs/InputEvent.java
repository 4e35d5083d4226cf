package vue.exam.driver.ui.inputs;

import java.util.EventObject;

/**
 * Carries a candidate's change to a response from the component that took it to its listeners.
 */
public class InputEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final InputDescriptor input;

	/**
	 * @param source the component (or controller) the input was given to
	 * @param input the input given; must not be <code>null</code>
	 */
	public InputEvent(final Object source, final InputDescriptor input)
	{
		super(source);
		if (input == null)
		{
			throw new IllegalArgumentException("input must not be null");
		}
		this.input = input;
	}

	/**
	 * @return the input given
	 */
	public InputDescriptor getInput()
	{
		return this.input;
	}

	@Override
	public String toString()
	{
		return getClass().getName() + "[source=" + getSource() + ",input=" + this.input.getInputAsString() + "]";
	}
}
