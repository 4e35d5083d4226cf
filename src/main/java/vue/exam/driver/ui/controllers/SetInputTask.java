package vue.exam.driver.ui.controllers;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.util.FilterType;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * The definition of one filter input of a filtered list, read from its node: the input component
 * ({@link AttributeKey#INPUT_COMPONENT_INDEX}), the components that belong to it
 * ({@link AttributeKey#PAGE_COMPONENT_INDEXES}), its label ({@link AttributeKey#LABEL}), the header of the column
 * it filters ({@link AttributeKey#TABLE_COLUMN_HEADER}), its value ({@link AttributeKey#VALUE}) and its kind
 * ({@link AttributeKey#FILTER}: a {@link FilterType} name, a text field by default). The controller replaces
 * the definitions by {@link InputBinding}s once the components exist.
 */
final class SetInputTask implements InputController
{
	private final int componentIndex;

	private final int[] componentIndices;

	private final String title;

	private final String id;

	private final String value;

	private final FilterType filterType;

	SetInputTask(final ContentNode node)
	{
		final Integer input = (Integer) node.getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
		this.id = (String) node.getAttribute(AttributeKey.TABLE_COLUMN_HEADER);
		if (input == null || this.id == null)
		{
			throw new IllegalStateException("Filter " + node + " needs " + AttributeKey.INPUT_COMPONENT_INDEX + " and "
				+ AttributeKey.TABLE_COLUMN_HEADER);
		}
		this.componentIndex = input.intValue();
		final Integer[] related = (Integer[]) node.getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);
		this.componentIndices = new int[related == null ? 0 : related.length];
		for (int i = 0; i < this.componentIndices.length; i++)
		{
			this.componentIndices[i] = related[i].intValue();
		}
		final Object label = node.getAttribute(AttributeKey.LABEL);
		this.title = label == null ? this.id : label.toString();
		final Object filterValue = node.getAttribute(AttributeKey.VALUE);
		this.value = filterValue == null ? null : filterValue.toString();
		final Object filter = node.getAttribute(AttributeKey.FILTER);
		this.filterType = filter == null ? FilterType.TEXT_FIELD : FilterType.valueOf(filter.toString().trim());
	}

	int getComponentIndex()
	{
		return this.componentIndex;
	}

	int[] getComponentIndices()
	{
		return this.componentIndices.clone();
	}

	FilterType getFilterType()
	{
		return this.filterType;
	}

	@Override
	public String getId()
	{
		return this.id;
	}

	@Override
	public String getTitle()
	{
		return this.title;
	}

	@Override
	public String getValue()
	{
		return this.value;
	}

	/** A definition has no component. */
	@Override
	public boolean accepts(final Object candidate)
	{
		return false;
	}

	/** A definition holds no input. */
	@Override
	public InputDescriptor getDescriptor()
	{
		return null;
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}

	@Override
	public void clear()
	{
	}

	/**
	 * @throws IllegalStateException always: a definition holds no input
	 */
	@Override
	public void setDescriptor(final InputDescriptor descriptor)
	{
		throw new IllegalStateException("The filter " + this.id + " has no component yet");
	}

	/**
	 * @throws IllegalStateException always: a definition holds no input
	 */
	@Override
	public void setDescriptorAndNotify(final InputDescriptor descriptor, final boolean notify)
	{
		throw new IllegalStateException("The filter " + this.id + " has no component yet");
	}

	@Override
	public void setEnabled(final boolean enabled)
	{
	}
}
