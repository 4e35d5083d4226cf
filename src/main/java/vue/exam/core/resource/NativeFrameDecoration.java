package vue.exam.core.resource;

import java.awt.Image;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The decoration of a native window frame: its title and its icon images by size.
 */
public final class NativeFrameDecoration
{
	/** The sizes of a frame icon, named as in the resources. */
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
	private final Map<IconSize, Image> images = new EnumMap<>(IconSize.class);

	public NativeFrameDecoration(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void addImage(IconSize size, Image image)
	{
		images.put(size, image);
	}

	/**
	 * @return the icon images, smallest first (as a frame's icon images)
	 */
	public List<Image> getImages()
	{
		return new ArrayList<>(images.values());
	}
}
