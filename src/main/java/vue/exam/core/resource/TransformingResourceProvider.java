package vue.exam.core.resource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ResourceData;

/**
 * Completes the buttons of a base layer: a state image the base leaves out is made from the button's image
 * (rollover and selected images are the image itself, the disabled image is a greyed copy). It serves
 * buttons only; everything else, and buttons the base lacks, come from its delegate, if any (as from a chain
 * without layers).
 */
public class TransformingResourceProvider extends ChainedResourceProvider
{
	private static final Category LOG = Logger.getLogger(TransformingResourceProvider.class);

	private final ResourceProvider base;

	public TransformingResourceProvider(ResourceProvider base)
	{
		if (base == null)
		{
			throw new IllegalArgumentException("The base resource provider is null");
		}
		this.base = base;
	}

	@Override
	public ButtonResource getButtonResource(String category, String name)
	{
		ButtonResource button = base.getButtonResource(category, name);
		// A button without an image is returned as it is, since no state image can be made from
		// nothing. Only a missing button goes to the delegate.
		if (button == null || button.getImageData() == null)
		{
			return button != null ? button : super.getButtonResource(category, name);
		}
		ResourceData image = button.getImageData();
		ResourceData rollover = orElse(button.getRolloverImageData(), image);
		ResourceData selected = orElse(button.getSelectedImageData(), image);
		// Falls back to the selected image, which may itself be the plain image.
		ResourceData selectedRollover = orElse(button.getSelectedRolloverImageData(), selected);
		// May still be null when the image cannot be greyed.
		ResourceData disabled = button.getDisabledImageData() != null ? button.getDisabledImageData() : grey(image);
		return new ButtonResource(button.getText(), button.getToolTips(), button.getMnemonic(), image, rollover,
			selected, disabled, selectedRollover);
	}

	private static ResourceData orElse(ResourceData data, ResourceData fallback)
	{
		return data != null ? data : fallback;
	}

	/**
	 * @return a greyed, lightened copy of the image (as a disabled button shows it), or null if it is no image
	 */
	static ResourceData grey(ResourceData image)
	{
		try
		{
			BufferedImage source = ImageIO.read(new ByteArrayInputStream(image.getBytes()));
			// ImageIO returns null when no reader knows the format.
			if (source == null)
			{
				return null;
			}
			BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
			for (int y = 0; y < source.getHeight(); y++)
			{
				for (int x = 0; x < source.getWidth(); x++)
				{
					int argb = source.getRGB(x, y);
					int red = (argb >> 16) & 0xff;
					int green = (argb >> 8) & 0xff;
					int blue = argb & 0xff;
					// The weights sum to 1.0, so grey stays within 0 to 255.
					int grey = (int) (0.30 * red + 0.59 * green + 0.11 * blue);
					// Halves the distance to white: 0 becomes 128, 100 becomes 178.
					grey = 255 - (255 - grey) / 2;
					// Alpha is kept, so transparent pixels stay transparent.
					result.setRGB(x, y, (argb & 0xff000000) | (grey << 16) | (grey << 8) | grey);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Written as PNG whatever the source format, so the alpha channel survives.
			ImageIO.write(result, "png", out);
			return new ResourceData(out.toByteArray(), image.getDescription());
		}
		catch (IOException e)
		{
			LOG.warn("Cannot grey an image: " + e.getMessage());
			return null;
		}
	}
}
