package vue.exam.driver.control.items;

import com.vue.util.Validator;

import java.io.Serializable;

/**
 * An exhibit shown with an item, and whether the candidate has to view it
 * completely.
 */
public final class ExhibitItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String contentName;
	private final boolean viewCompletely;

	public ExhibitItem(String contentName, boolean viewCompletely)
	{
		Validator.notNull("contentName", contentName);
		this.contentName = contentName;
		this.viewCompletely = viewCompletely;
	}

	/** @return the name of the exhibit content. */
	public String getContentName()
	{
		return contentName;
	}

	/** @return true when the exhibit has to be viewed completely. */
	public boolean isViewCompletely()
	{
		return viewCompletely;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof ExhibitItem && contentName.equals(((ExhibitItem) other).contentName);
	}

	@Override
	public int hashCode()
	{
		return contentName.hashCode();
	}

	@Override
	public String toString()
	{
		return contentName + (viewCompletely ? "*" : "");
	}
}
