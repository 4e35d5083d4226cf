package vue.exam.driver.ui.inputs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Input of a drop-down list: the selected option and the options offered.
 */
public final class ComboBoxInput implements InputDescriptor
{
	private static final long serialVersionUID = 1L;

	private final TransferablePairInput selected;

	private final List<TransferablePairInput> options;

	/**
	 * @param selected the selected option; must not be <code>null</code>
	 * @param options the options offered, in order
	 */
	public ComboBoxInput(final TransferablePairInput selected, final List<TransferablePairInput> options)
	{
		if (selected == null)
		{
			throw new IllegalArgumentException("selected must not be null");
		}
		this.selected = selected;
		this.options = options == null ? new ArrayList<TransferablePairInput>()
			: new ArrayList<TransferablePairInput>(options);
	}

	/**
	 * @return the selected option
	 */
	public TransferablePairInput getSelected()
	{
		return this.selected;
	}

	/**
	 * @return the options offered (read only)
	 */
	public List<TransferablePairInput> getOptions()
	{
		return Collections.unmodifiableList(this.options);
	}

	/**
	 * @return the key of the selected option
	 */
	@Override
	public String getInputAsString()
	{
		return this.selected.getKey();
	}

	@Override
	public String toString()
	{
		return this.selected.getKey() + '=' + this.selected.getValue();
	}
}
