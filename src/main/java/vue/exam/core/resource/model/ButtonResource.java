/*
 * Immutable holder of what a button element defines: its label text, tooltip, optional mnemonic
 * and up to five state images, each stored and returned as given. The XML provider fills it from
 * the button's attributes and passes null for each one that is absent.
 */
package vue.exam.core.resource.model;

/**
 * A button: its text, tool tip, mnemonic and the images of its states (each may be null).
 */
public final class ButtonResource
{
	private final String text;
	private final String toolTips;
	/**
	 * A Character rather than a char, so that null can stand for no mnemonic; unboxing a null
	 * result of getMnemonic would throw.
	 */
	private final Character mnemonic;
	/**
	 * The image for the plain state; the other four images replace it in the rollover, selected,
	 * disabled and selected-rollover states.
	 */
	private final ResourceData imageData;
	private final ResourceData rolloverImageData;
	private final ResourceData selectedImageData;
	private final ResourceData disabledImageData;
	private final ResourceData selectedRolloverImageData;

	public ButtonResource(String text, String toolTips, Character mnemonic, ResourceData imageData,
		ResourceData rolloverImageData, ResourceData selectedImageData, ResourceData disabledImageData,
		ResourceData selectedRolloverImageData)
	{
		this.text = text;
		this.toolTips = toolTips;
		this.mnemonic = mnemonic;
		this.imageData = imageData;
		this.rolloverImageData = rolloverImageData;
		this.selectedImageData = selectedImageData;
		this.disabledImageData = disabledImageData;
		this.selectedRolloverImageData = selectedRolloverImageData;
	}

	public String getText()
	{
		return text;
	}

	public String getToolTips()
	{
		return toolTips;
	}

	public Character getMnemonic()
	{
		return mnemonic;
	}

	public ResourceData getImageData()
	{
		return imageData;
	}

	public ResourceData getRolloverImageData()
	{
		return rolloverImageData;
	}

	public ResourceData getSelectedImageData()
	{
		return selectedImageData;
	}

	public ResourceData getDisabledImageData()
	{
		return disabledImageData;
	}

	public ResourceData getSelectedRolloverImageData()
	{
		return selectedRolloverImageData;
	}
}
