/*
 * Immutable holder for window settings, built by ResourceProviderAdaptor.getWindowResource: title,
 * icon, alignment, sizing flags, initial, minimum and maximum sizes, and native frame decoration.
 * Every field uses a reference type, so any of them can hold null, and the getters return the
 * stored values unchanged.
 */
package vue.exam.core.resource;

import javax.swing.ImageIcon;

public final class Window
{
	private final Integer halign;
	private final ImageIcon icon;
	private final DimensionResource initialSize;
	private final DimensionResource maxSize;
	private final DimensionResource minSize;
	private final Boolean sizeAdjustable;
	private final Boolean sizedToContent;
	private final String title;
	private final Integer valign;
	private final NativeFrameDecoration nativeFrameDecoration;

	/**
	 * The parameters come in the order maxSize then minSize, and swapping them at a call site
	 * still compiles.
	 */
	public Window(String title, ImageIcon icon, Integer halign, Integer valign, Boolean sizedToContent,
	              Boolean sizeAdjustable, DimensionResource initialSize, DimensionResource maxSize,
	              DimensionResource minSize, NativeFrameDecoration nativeFrameDecoration)
	{
		this.title = title;
		this.icon = icon;
		this.halign = halign;
		this.valign = valign;
		this.sizedToContent = sizedToContent;
		this.sizeAdjustable = sizeAdjustable;
		this.initialSize = initialSize;
		this.maxSize = maxSize;
		this.minSize = minSize;
		this.nativeFrameDecoration = nativeFrameDecoration;
	}

	public Integer getHalign()
	{
		return halign;
	}


	public ImageIcon getIcon()
	{
		return icon;
	}

	/**
	 * Returns the initial size.
	 */
	public DimensionResource getSize()
	{
		return initialSize;
	}

	public DimensionResource getMaximumSize()
	{
		return maxSize;
	}

	public DimensionResource getMinimumSize()
	{
		return minSize;
	}


	public NativeFrameDecoration getNativeFrameDecoration()
	{
		return nativeFrameDecoration;
	}

	public String getTitle()
	{
		return title;
	}

	public Integer getValign()
	{
		return valign;
	}

	public Boolean isSizeAdjustable()
	{
		return sizeAdjustable;
	}

	public Boolean isSizedToContent()
	{
		return sizedToContent;
	}

}
