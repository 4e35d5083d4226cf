/*
 * Adapts a ResourceProvider, which returns model objects, to the ResourceContainer interface,
 * which hands out ready-to-use AWT and Swing values. Each getter asks the wrapped provider for the
 * model and returns null when there is none. Otherwise it converts the model: colors are parsed
 * from hex strings, fonts are built from style and weight, image bytes become ImageIcons, and
 * border, dimension, window and input-event models become this package's types. Button icons and
 * images fetched by location and key or by URI are held in three caches until clearCache empties
 * them. Static helpers convert borders and colors back into model form.
 */
package vue.exam.core.resource;

import com.vue.core.ui.util.UserInterfaceUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import vue.exam.core.resource.model.BorderLineResource;
import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.FontResource;
import vue.exam.core.resource.model.FrameDecoration;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WebProvider;
import vue.exam.core.resource.model.WindowResource;

public class ResourceProviderAdaptor implements ResourceContainer
{
	/**
	 * Every getter reads through this provider, and setDelegate and getDelegate work on its
	 * delegate chain.
	 */
	private final ResourceProvider resourceProvider;
	/**
	 * Cache keyed by location concatenated with key; each value is a map from the five icon keys
	 * below to the ImageIcons built for that button.
	 */
	private final Map<String, Object> buttonResourceMap = new HashMap<>();
	/**
	 * Keys into the per-button icon maps, assigned in the static block below.
	 */
	static final String iconKey;
	static final String rolloverIconKey;
	static final String selectedIconKey;
	static final String disabledIconKey;
	static final String selectedRolloverIconKey;
	/**
	 * Image caches: this one serves getImageResource, keyed by location plus key, and the next
	 * serves getImageResourceByURI, keyed by URI.
	 */
	private final Map<String, ImageIcon> imageIconMapByLocId = new HashMap<>();
	private final Map<String, ImageIcon> imageIconMapByURI = new HashMap<>();

	/**
	 * Runs once at class load, so the keys are set before any getter can read them.
	 */
	static
	{
//Button Map Keys
		iconKey = unmask("=0F\000"); // "icon"
		rolloverIconKey = unmask("&<E\002l\"6['`;="); // "rolloverIcon"
		selectedIconKey = unmask("'6E\013` 6M'`;="); // "selectedIcon"
		selectedRolloverIconKey = unmask("'6E\013` 6M<l8?F\030f&\032J\001m"); // "selectedRolloverIcon"
		disabledIconKey = unmask("0:Z\017a86M'`;="); // "disabledIcon"
	}

	// The key strings are stored masked and restored when the class is loaded.
	private static String unmask(String masked)
	{
		// The array is a copy, so the argument is left untouched; each character is XORed with one
		// of five masks chosen by its index modulo 5, so index 5 reuses the mask of index 0.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 83;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 110;
					break;
				default:
					mask = 3;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning makes equal key strings share one instance.
		return new String(chars).intern();
	}

	public ResourceProviderAdaptor(@NotNull ResourceProvider resourceProvider)
	{
		this.resourceProvider = resourceProvider;
	}

	@Override
	public Border getBorderResource(String location, String padding)
	{
		// Both the inner and the outer line go through makeBorderLine, so either one may be null
		// inside the returned Border.
		Border rv = null;

		BorderResource borderResource = getResourceProvider()
			.getBorderResource(location, padding);
		if (borderResource != null)
		{
			BorderLineResource inner = borderResource.getInner();
			BorderLineResource outer = borderResource.getOuter();
			BorderLine innerBorderLine;
			innerBorderLine = makeBorderLine(inner);
			BorderLine outerBorderLine;
			outerBorderLine = makeBorderLine(outer);

			rv = new Border(innerBorderLine, outerBorderLine);
		}
		return rv;
	}

	@Override
	public Button getButtonResource(String location, String key)
	{
		Button rv = null;
		// The provider is asked even when the icons are cached, so a button the provider no longer
		// returns yields null rather than stale icons.
		ButtonResource buttonResource = getResourceProvider().getButtonResource(location, key);
		if (buttonResource != null)
		{
			ImageIcon imageIcon;
			ImageIcon rolloverIcon;
			ImageIcon selectedIcon;
			ImageIcon disabledIcon;
			ImageIcon selectedRolloverIcon;
			String mapKey = location + key;
			if (buttonResourceMap.containsKey(mapKey))
			{
				// Unchecked cast; the only values put into this map are the icon maps built in the
				// else branch.
				Map<String, Object> rolloverIcons = (Map<String, Object>) buttonResourceMap.get(mapKey);

				imageIcon = (ImageIcon) rolloverIcons.get(iconKey);
				rolloverIcon = (ImageIcon) rolloverIcons.get(rolloverIconKey);
				selectedIcon = (ImageIcon) rolloverIcons.get(selectedIconKey);
				disabledIcon = (ImageIcon) rolloverIcons.get(disabledIconKey);
				selectedRolloverIcon = (ImageIcon) rolloverIcons.get(selectedRolloverIconKey);
			}
			else
			{
				// makeImageIcon returns null for absent image data, so a button may have any
				// subset of its five icons, and those nulls are cached too.
				imageIcon = makeImageIcon(buttonResource.getImageData());
				rolloverIcon = makeImageIcon(buttonResource.getRolloverImageData());
				selectedIcon = makeImageIcon(buttonResource.getSelectedImageData());
				disabledIcon = makeImageIcon(buttonResource.getDisabledImageData());
				selectedRolloverIcon = makeImageIcon(buttonResource.getSelectedRolloverImageData());

				Map<String, Object> icons = new HashMap<>();
				icons.put(iconKey, imageIcon);
				icons.put(rolloverIconKey, rolloverIcon);
				icons.put(selectedIconKey, selectedIcon);
				icons.put(disabledIconKey, disabledIcon);
				icons.put(selectedRolloverIconKey, selectedRolloverIcon);
				buttonResourceMap.put(mapKey, icons);
			}

			// Text, tooltips and mnemonic come from the current resource on each call, while only
			// the icons come from the cache; the disabled icon is passed before the selected one.
			rv = new Button(buttonResource.getText(), buttonResource.getToolTips(), buttonResource.getMnemonic(),
				imageIcon, rolloverIcon, disabledIcon, selectedIcon, selectedRolloverIcon, buttonResource);
		}
		return rv;
	}

	@Override
	public Color getColorResource(String location, String key, boolean b)
	{
		Color rv = null;
		ColorResource colorResource = getResourceProvider().getColorResource(location, key, b);
		if (colorResource != null)
		{
			// Color.decode accepts forms such as "#FF8000" and throws NumberFormatException on
			// text it cannot parse.
			rv = Color.decode(colorResource.getHtmlColor());
		}
		return rv;
	}

	public ResourceProvider getResourceProvider()
	{
		return resourceProvider;
	}

	@Override
	public ResourceContainer getDelegate()
	{
		// A new adaptor wraps the delegate provider on each call, so its caches start empty and
		// are not shared with this one.
		return getResourceProvider().getDelegate() == null? null:
			new ResourceProviderAdaptor(getResourceProvider().getDelegate());
	}

	@Override
	public DimensionResource getDimensionResource(String location, String pane)
	{
		DimensionResource rv = null;
		vue.exam.core.resource.model.DimensionResource dimensionResource = getResourceProvider().getDimensionResource(
			location, pane);
		if (dimensionResource != null)
		{
			// Unlike makeDimension, this ignores the scalable flag, so a width of 50 becomes "50"
			// and never "50%".
			rv = new DimensionResource(String.valueOf(dimensionResource.getDimension().getWidth()),
				String.valueOf(dimensionResource.getDimension().getHeight()));
		}
		return rv;
	}

	@Override
	public Font getFontResource(String location, String key)
	{
		Font rv = null;
		final FontResource fontResource = getResourceProvider().getFontResource(location, key);
		if (fontResource != null)
		{
			rv = makeFont(fontResource);
		}
		return rv;
	}

	@Override
	public ImageIcon getImageResource(String location, String key)
	{
		ImageIcon rv;
		String mapKey = location + key;
		// containsKey is tested rather than a null get, so a null icon is cached as well and a
		// missing image is asked from the provider only once.
		if (imageIconMapByLocId.containsKey(mapKey))
		{
			rv = imageIconMapByLocId.get(mapKey);
		}
		else
		{
			rv = makeImageIcon(getResourceProvider().getImageResource(location, key));
			imageIconMapByLocId.put(mapKey, rv);
		}
		return rv;
	}

	@Override
	public ImageIcon getImageResourceByURI(String uri)
	{
		ImageIcon rv = null;
		// Unlike getImageResource, a URI with no data is not cached and is asked from the provider
		// again on the next call.
		if (imageIconMapByURI.containsKey(uri))
		{
			rv = imageIconMapByURI.get(uri);
		}
		else
		{
			ResourceData imageResourceByURI = getResourceProvider().getImageResourceByURI(uri);
			if (imageResourceByURI != null)
			{
				rv = makeImageIcon(imageResourceByURI);
				imageIconMapByURI.put(uri, rv);
			}
		}
		return rv;
	}

	@Override
	public InputEventsResource getInputEvents(String location, String key)
	{
		final vue.exam.core.resource.model.InputEventsResource inputEvents = getResourceProvider().getInputEvents(
			location, key);
		// There is no null check on the model here, so the provider must return one for every
		// location and key requested.
		InputEventsResource rv = new InputEventsResource();
		for (vue.exam.core.resource.model.InputEventsResource.KeyboardEvent input : inputEvents.getKeyboardEvents())
		{
			// Modifiers are joined with single spaces: [ctrl, shift] gives "ctrl shift", and no
			// modifiers give an empty string.
			StringBuilder sb = new StringBuilder();
			for (String modifier : input.getModifiers())
			{
				if (sb.length() > 0)
				{
					sb.append(" ");
				}
				sb.append(modifier);
			}
			rv.addKeyboardEvent(sb.toString(), input.getVirtualKey());
		}
		for (vue.exam.core.resource.model.InputEventsResource.MouseEvent input : inputEvents.getMouseEvents())
		{
			StringBuilder sb = new StringBuilder();
			for (String modifier : input.getModifiers())
			{
				if (sb.length() > 0)
				{
					sb.append(" ");
				}
				sb.append(modifier);
			}
			// The mouse button is passed by its enum constant name.
			rv.addMouseEvent(sb.toString(), input.getButton().name());
		}

		return rv;
	}

	/**
	 * Messages, property lists, properties, streams and web material pass straight through without
	 * conversion or caching.
	 */
	@Override
	public Message getMessageResource(String location, String key)
	{
		return getResourceProvider().getMessageResource(location, key);
	}

	@Override
	public List<String> getOrderedPropertyListResource(String location, String listkey)
	{
		return getResourceProvider().getOrderedPropertyListResource(location, listkey);
	}

	@Override
	public String getPropertyResource(String location, String key)
	{
		return getResourceProvider().getPropertyResource(location, key);
	}

	@Override
	public InputStream getResourceAsStream(String location)
	{
		return getResourceProvider().getResourceAsStream(location);
	}

	@Override
	public <T> Map<String, T> getResources(String location, Class<T> rtType)
	{
		Map<String, T> rv;

		// isAssignableFrom(Color.class) is true for Color and for any supertype of Color, and only
		// this branch converts values to Color.
		if (rtType.isAssignableFrom(Color.class))
		{
			Map<String, ColorResource> stringColorResourceMap;
			// The raw Class cast lets the provider be asked with the caller's type while its
			// values are read as ColorResource.
			stringColorResourceMap = getResourceProvider().getResources(location, (Class) rtType);
			// A TreeMap returns the decoded colors sorted by key.
			rv = new TreeMap<>();
			for (String key : stringColorResourceMap.keySet())
			{
				ColorResource resource = stringColorResourceMap.get(key);
				final Color decode = Color.decode(resource.getHtmlColor());
				rv.put(key, (T) decode);
			}
		}
		else
		{
			rv = getResourceProvider().getResources(location, rtType);
		}
		return rv;
	}

	@Override
	public WebProvider getWebMaterialProvider(String location, String key)
	{
		return getResourceProvider().getWebMaterialProvider(location, key);
	}

	@Override
	public Window getWindowResource(String location, String mainWindow)
	{
		Window rv = null;
		final WindowResource windowResource = getResourceProvider().getWindowResource(location, mainWindow);
		if (windowResource != null)
		{
			Integer halign = windowResource.getHalign();
			Integer valign = windowResource.getValign();
			ImageIcon icon = makeImageIcon(windowResource.getIcon());

			DimensionResource initialSize = makeDimension(windowResource.getSize());
			DimensionResource minimumSize = makeDimension(windowResource.getMinimumSize());
			DimensionResource maximumSize = makeDimension(windowResource.getMaximumSize());
			// The decoration takes its title here and one image per IconSize constant in the loop
			// below.
			NativeFrameDecoration nativeFrameDecoration = windowResource.getFrameDecoration() == null? null:
				new NativeFrameDecoration(windowResource.getFrameDecoration().getTitle());

			if (windowResource.getFrameDecoration() != null)
			{
				for (FrameDecoration.IconSize size : FrameDecoration.IconSize.values())
				{
					// Each model IconSize maps to the native IconSize of the same name; the icon
					// is dereferenced, so every size needs image data.
					ImageIcon image = makeImageIcon(windowResource.getFrameDecoration().getImage(
						FrameDecoration.IconSize.forName(size.getName())));
					nativeFrameDecoration.addImage(NativeFrameDecoration.IconSize.forName(size.getName()),
						image.getImage());
				}
			}
			// Sizes are passed as initial, maximum, minimum, which matches the order of Window's
			// constructor.
			rv = new Window(windowResource.getTitle(), icon, halign, valign, windowResource.isSizedToContent(),
				windowResource.isSizeAdjustable(), initialSize, maximumSize, minimumSize, nativeFrameDecoration);
		}
		return rv;
	}

	/**
	 * Returns null for a null line; an unpainted line becomes an empty border built from its four
	 * widths, whatever its border style.
	 */
	private static BorderLine makeBorderLine(@Nullable BorderLineResource borderLineResource)
	{
		BorderLine rv = null;
		if (borderLineResource != null)
		{
			if (!borderLineResource.isPainted())
			{
				rv = new BorderEmpty(borderLineResource.getTopWidth(), borderLineResource.getLeftWidth(),
					borderLineResource.getBottomWidth(), borderLineResource.getRightWidth());
			}
			else
			{
				// Any line style other than SOLID, including null, maps to DASHED.
				final Border.LineStyle lineStyle = BorderLineResource.LineStyle.SOLID.equals(
					borderLineResource.getLineStyle()) ? Border.LineStyle.SOLID:Border.LineStyle.DASHED;
				// A border style not listed below leaves rv null.
				switch (borderLineResource.getBorderStyle())
				{
					case LINE:
						rv = new BorderSolid(decode(borderLineResource.getColor()), borderLineResource.getThickness(),
							lineStyle);
						break;
					case BEVEL:
						rv = new BorderBevel(borderLineResource.getThickness(), lineStyle,
							decode(borderLineResource.getHighlightOuterColor()),
							decode(borderLineResource.getHighlightInnerColor()),
							decode(borderLineResource.getShadowOuterColor()),
							decode(borderLineResource.getShadowInnerColor()));
						break;
					case EMPTY:
						rv = new BorderEmpty(borderLineResource.getTopWidth(), borderLineResource.getLeftWidth(),
							borderLineResource.getBottomWidth(), borderLineResource.getRightWidth());
				}
			}
		}
		return rv;
	}

	/**
	 * Scalable dimensions get a percent sign: width 80 and height 60 give "80%" and "60%", while
	 * fixed ones stay "80" and "60".
	 */
	private static DimensionResource makeDimension(vue.exam.core.resource.model.DimensionResource dimensionResource)
	{
		DimensionResource rv = null;
		if (dimensionResource != null)
		{
			int height = dimensionResource.getDimension().getHeight();
			String height1 = String.valueOf(height);
			int width = dimensionResource.getDimension().getWidth();
			String width1 = String.valueOf(width);
			if (dimensionResource.isScalable())
			{
				width1 += "%";
				height1 += "%";
			}
			rv = new DimensionResource(width1, height1);
		}
		return rv;
	}

	private static Font makeFont(FontResource fontResource)
	{
		// Style flags are ORed onto PLAIN, which is zero, so italic plus bold gives ITALIC|BOLD.
		int fontStyle = Font.PLAIN;

		if (FontResource.FontStyle.italic.equals(fontResource.getFontStyle()))
		{
			fontStyle |= Font.ITALIC;
		}
		if (FontResource.FontWeight.bold.equals(fontResource.getFontWeight()))
		{
			fontStyle |= Font.BOLD;
		}

		return new Font(fontResource.getFontFamily(), fontStyle, fontResource.getFontSize());
	}

	private static ImageIcon makeImageIcon(ResourceData imageData)
	{
		ImageIcon icon = null;
		// Null data gives null, and the description is copied only when an icon was produced.
		icon = imageData == null? null:UserInterfaceUtilities.getImageIcon(imageData.getBytes());
		if (icon != null)
		{
			icon.setDescription(imageData.getDescription());
		}
		return icon;
	}

	@Override
	public void setDelegate(ResourceContainer delegate)
	{
		// Links the underlying providers, not the adaptors, so the argument must be a
		// ResourceProviderAdaptor or the cast throws ClassCastException.
		getResourceProvider().setDelegate(((ResourceProviderAdaptor) delegate).getResourceProvider());
	}

	private static Color decode(@NotNull ColorResource borderLineResource)
	{
		return Color.decode(borderLineResource.getHtmlColor());
	}

	/**
	 * Reverse conversions turn this package's border types back into model lines for subclasses.
	 */
	protected static BorderLineResource toBorderLineResource(@NotNull BorderEmpty empty)
	{
		// The insets are read from the wrapped Swing border with null as the component.
		Insets insets = empty.getBorder().getBorderInsets(null);
		return BorderLineResource.createEmptyBorderLine(insets.top, insets.left, insets.bottom, insets.right);
	}

	protected static BorderLineResource toBorderLineResource(@NotNull BorderSolid borderSolid)
	{
		return BorderLineResource.createSingleBorderLine(new ColorResource(
				getHex(borderSolid.getColor())), Border.LineStyle.SOLID.equals(borderSolid.getLineStyle())?
				BorderLineResource.LineStyle.SOLID:
				BorderLineResource.LineStyle.DASHED,
			borderSolid.getThickness(), true);
	}

	protected static BorderLineResource toBorderLineResource(@NotNull BorderBevel borderBevel)
	{
		return BorderLineResource.createBeveledBorderLine(
			new ColorResource(getHex(borderBevel.getHighlightOuter())),
			new ColorResource(getHex(borderBevel.getHighlightInner())),
			new ColorResource(getHex(borderBevel.getShadowOuter())),
			new ColorResource(getHex(borderBevel.getShadowInner())), Border.LineStyle.SOLID
			.equals(borderBevel.getLineStyle())?BorderLineResource.LineStyle.SOLID:
				BorderLineResource.LineStyle.DASHED, 1);
	}

	public static String getHex(Color color)
	{
		return toHex(color.getRed(), color.getGreen(), color.getBlue());
	}

	public static String toHex(int r, int g, int b)
	{
		return "#" + toBrowserHexValue(r) + toBrowserHexValue(g) + toBrowserHexValue(b);
	}

	/**
	 * Keeps the low byte and left-pads it to two uppercase digits, so 10 gives "0A" and 255 gives
	 * "FF"; toHex(255, 128, 0) therefore gives "#FF8000".
	 */
	private static String toBrowserHexValue(int number)
	{
		StringBuilder builder = new StringBuilder(Integer.toHexString(number & 0xff));
		while (builder.length() < 2)
		{
			builder.insert(0, "0");
		}
		return builder.toString().toUpperCase();
	}

	public static ResourceLanguage getResourceLanguage(LanguageCode code)
	{
		// Maps a language code to a ResourceLanguage through its ID.
		return ResourceLanguage.fromID(code.getID());
	}

	/**
	 * Empties all three icon caches so that later lookups rebuild icons from the provider; the
	 * test delivery subclass calls this after changing the color scheme.
	 */
	protected void clearCache()
	{
		buttonResourceMap.clear();
		imageIconMapByLocId.clear();
		imageIconMapByURI.clear();
	}
}
