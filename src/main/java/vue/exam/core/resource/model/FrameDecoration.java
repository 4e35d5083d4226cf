package vue.exam.core.resource.model;

import java.util.EnumMap;
import java.util.Map;

/**
 * The decoration of a native window frame: its title and its icon in each size.
 */
public final class FrameDecoration
{
	/** The sizes of a frame icon. */
	public enum IconSize
	{
		SMALL("16"), MEDIUM("32"), LARGE("48");

		private final String name;

		private IconSize(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		/**
		 * @throws IllegalArgumentException if no size has this name
		 */
		public static IconSize forName(String name)
		{
			for (IconSize size : values())
			{
				if (size.name.equals(name))
				{
					return size;
				}
			}
			throw new IllegalArgumentException("No icon size " + name);
		}
	}

	private final String title;
	private final Map<IconSize, ResourceData> images = new EnumMap<>(IconSize.class);

	public FrameDecoration(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setImage(IconSize size, ResourceData image)
	{
		images.put(size, image);
	}

	/**
	 * @return the icon of the size, or null
	 */
	public ResourceData getImage(IconSize size)
	{
		return images.get(size);
	}
}
