/*
 * Immutable description of a window as read from a window element: its title, icon, screen
 * alignment, sizing flags, three dimensions and frame decoration. Every field may be null, meaning
 * the element did not set it, and callers must tell that apart from false or zero.
 */
package vue.exam.core.resource.model;

/**
 * A window: title, icon, alignment on the screen, sizes and native frame decoration (each may be null).
 */
public final class WindowResource
{
	private final String title;
	private final ResourceData icon;
	/**
	 * Alignment values are passed on from the halign and valign attributes without any range
	 * check.
	 */
	private final Integer halign;
	private final Integer valign;
	/**
	 * Boxed so that absence can be null; unboxing a null from isSizedToContent or isSizeAdjustable
	 * would throw.
	 */
	private final Boolean sizedToContent;
	private final Boolean sizeAdjustable;
	private final DimensionResource size;
	private final DimensionResource minimumSize;
	private final DimensionResource maximumSize;
	/**
	 * When read from XML, it holds an icon for each of the three sizes, because missing sizes are
	 * filled with one of the given icons.
	 */
	private final FrameDecoration<ResourceData> frameDecoration;

	public WindowResource(String title, ResourceData icon, Integer halign, Integer valign, Boolean sizedToContent,
		Boolean sizeAdjustable, DimensionResource size, DimensionResource minimumSize, DimensionResource maximumSize,
		FrameDecoration<ResourceData> frameDecoration)
	{
		this.title = title;
		this.icon = icon;
		this.halign = halign;
		this.valign = valign;
		this.sizedToContent = sizedToContent;
		this.sizeAdjustable = sizeAdjustable;
		this.size = size;
		this.minimumSize = minimumSize;
		this.maximumSize = maximumSize;
		this.frameDecoration = frameDecoration;
	}

	public String getTitle()
	{
		return title;
	}

	public ResourceData getIcon()
	{
		return icon;
	}

	public Integer getHalign()
	{
		return halign;
	}

	public Integer getValign()
	{
		return valign;
	}

	public Boolean isSizedToContent()
	{
		return sizedToContent;
	}

	public Boolean isSizeAdjustable()
	{
		return sizeAdjustable;
	}

	public DimensionResource getSize()
	{
		return size;
	}

	public DimensionResource getMinimumSize()
	{
		return minimumSize;
	}

	public DimensionResource getMaximumSize()
	{
		return maximumSize;
	}

	public FrameDecoration<ResourceData> getFrameDecoration()
	{
		return frameDecoration;
	}
}
