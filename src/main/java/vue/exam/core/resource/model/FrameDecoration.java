package vue.exam.core.resource.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The decoration of a native window frame: its title and its icon in each size, as resource data
 * or, in {@link vue.exam.core.resource.NativeFrameDecoration}, as images.
 *
 * @param <T> what an icon is held as
 */
public class FrameDecoration<T>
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
	private final Map<IconSize, T> images = new EnumMap<>(IconSize.class);

	public FrameDecoration(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void addImage(IconSize size, T image)
	{
		images.put(size, image);
	}

	/**
	 * @return the icon of the size, or null
	 */
	public T getImage(IconSize size)
	{
		return images.get(size);
	}

	/**
	 * @return the icons, smallest first (as a frame's icon images)
	 */
	public List<T> getImages()
	{
		return new ArrayList<>(images.values());
	}
}
