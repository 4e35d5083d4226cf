package vue.exam.core.resource;

import javax.swing.ImageIcon;

import vue.exam.core.resource.model.ButtonResource;

/**
 * A button as the user interface shows it: text, tool tip, mnemonic and the icons of its states
 * (each may be null), with the resource it was made from.
 */
public final class Button
{
	/** Read by the obfuscated loops; stays false. */
	public static boolean flag;

	private final String text;
	private final String toolTips;
	private final Character mnemonic;
	private final ImageIcon image;
	private final ImageIcon rolloverImage;
	private final ImageIcon disabledImage;
	private final ImageIcon selectedImage;
	private final ImageIcon selectedRolloverImage;
	private final ButtonResource buttonResource;

	public Button(String text, String toolTips, Character mnemonic, ImageIcon image, ImageIcon rolloverImage,
		ImageIcon disabledImage, ImageIcon selectedImage, ImageIcon selectedRolloverImage, ButtonResource buttonResource)
	{
		this.text = text;
		this.toolTips = toolTips;
		this.mnemonic = mnemonic;
		this.image = image;
		this.rolloverImage = rolloverImage;
		this.disabledImage = disabledImage;
		this.selectedImage = selectedImage;
		this.selectedRolloverImage = selectedRolloverImage;
		this.buttonResource = buttonResource;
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

	public ImageIcon getImage()
	{
		return image;
	}

	public ImageIcon getRolloverImage()
	{
		return rolloverImage;
	}

	public ImageIcon getDisabledImage()
	{
		return disabledImage;
	}

	public ImageIcon getSelectedImage()
	{
		return selectedImage;
	}

	public ImageIcon getSelectedRolloverImage()
	{
		return selectedRolloverImage;
	}

	public ButtonResource getButtonResource()
	{
		return buttonResource;
	}
}
