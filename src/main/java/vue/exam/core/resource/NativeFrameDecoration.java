package vue.exam.core.resource;

import java.awt.Image;

import vue.exam.core.resource.model.FrameDecoration;

/**
 * The decoration of a native window frame: its title and its icon images by size.
 */
public final class NativeFrameDecoration extends FrameDecoration<Image>
{
	public NativeFrameDecoration(String title)
	{
		super(title);
	}
}
