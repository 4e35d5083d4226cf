/*
 * Loads a resource layer from XML once, in the constructor, and then answers lookups from
 * in-memory maps, falling back to the inherited chained provider when a lookup finds nothing here.
 * The constructor walks the top-level category and file elements, and each entry of a category
 * goes through read. read calls parse, which turns the element into a model object according to
 * its tag name and stores it under kind, category and name. Helpers such as attr, integer, color,
 * image and dimension convert attributes, treating an empty attribute as absent. An error in one
 * entry goes to fail, which throws in strict mode and otherwise logs a warning and drops the
 * entry.
 */
package vue.exam.core.resource;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vue.exam.core.resource.model.BorderLineResource;
import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.DimensionResource;
import vue.exam.core.resource.model.FontResource;
import vue.exam.core.resource.model.FrameDecoration;
import vue.exam.core.resource.model.InputEventsResource;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WebProvider;
import vue.exam.core.resource.model.WindowResource;

/**
 * A layer of resources read from an XML file:
 *
 * <pre>
 * &lt;resources&gt;
 *   &lt;category name="System.UserInterface.Labels"&gt;
 *     &lt;property name="ok"&gt;OK&lt;/property&gt;
 *     &lt;list name="order"&gt;&lt;item&gt;first&lt;/item&gt;&lt;item&gt;second&lt;/item&gt;&lt;/list&gt;
 *     &lt;color name="background" value="#FFFFFF" light="#F8F8F8"/&gt;
 *     &lt;font name="body" family="Arial" size="12" style="italic" weight="bold"/&gt;
 *     &lt;dimension name="dialog" width="40" height="30" scalable="true"/&gt;
 *     &lt;image name="logo" src="images/logo.png" description="Logo"/&gt;
 *     &lt;button name="next" text="Next" tooltip="Next item" mnemonic="N" image="images/next.png"
 *             rollover="..." selected="..." disabled="..." selectedRollover="..."/&gt;
 *     &lt;message name="end" title="End"&gt;End the exam?&lt;/message&gt;
 *     &lt;border name="panel"&gt;
 *       &lt;outer style="line" color="#000000" thickness="1" line="dashed"/&gt;
 *       &lt;inner style="empty" top="2" left="2" bottom="2" right="2"/&gt;
 *     &lt;/border&gt;
 *     &lt;window name="main" title="Exam" icon="images/app.png" halign="0" valign="0"
 *             sizedToContent="false" sizeAdjustable="true"&gt;
 *       &lt;size width="80" height="80" scalable="true"/&gt; (also minimumSize, maximumSize)
 *       &lt;decoration title="Exam"&gt;&lt;icon size="16" src="images/app16.png"/&gt;&lt;/decoration&gt;
 *     &lt;/window&gt;
 *     &lt;events name="help"&gt;&lt;key modifiers="ctrl shift" key="F1"/&gt;&lt;mouse button="RIGHT"/&gt;&lt;/events&gt;
 *     &lt;web name="help" url="http://localhost/help"/&gt;
 *   &lt;/category&gt;
 *   &lt;file name="template" src="templates/page.ftl"/&gt;
 * &lt;/resources&gt;
 * </pre>
 *
 * Images (and files) are read from the class path ({@code src}) or given inline in Base64 ({@code data}).
 * A border line's style is {@code line}, {@code bevel} (with {@code highlightOuter}, {@code highlightInner},
 * {@code shadowOuter}, {@code shadowInner}) or {@code empty}; {@code painted="false"} keeps a line's space
 * without drawing it. A frame icon missing in a size takes the icon of another size. A resource this layer
 * lacks is looked up in the delegate.
 */
public class XMLResourceProvider extends ChainedResourceProvider
{
	/**
	 * Receives the warnings of lenient mode; only the message is logged, not the cause.
	 */
	private static final Category LOG = Logger.getLogger(XMLResourceProvider.class);

	/**
	 * Read by fail to decide whether a bad entry aborts the whole load or is skipped.
	 */
	private final boolean strict;
	/** Resources by kind (element name), then category, then name. */
	private final Map<String, Map<String, Map<String, Object>>> resources = new HashMap<>();
	/**
	 * Keyed by the image element's src attribute; it is filled as a side effect of parsing image
	 * entries and read by getImageResourceByURI.
	 */
	private final Map<String, ResourceData> imagesByURI = new HashMap<>();
	/**
	 * Maps a file entry's name to its class path location; the path is not checked here, only
	 * opened when getResourceAsStream asks for it.
	 */
	private final Map<String, String> files = new HashMap<>();

	/**
	 * Reads the resources; the stream is not closed.
	 *
	 * @param in the XML
	 * @param strict true if an entry that cannot be read is an error; false to leave it out with a warning
	 * @throws IllegalArgumentException if the XML cannot be read, or (when strict) an entry cannot
	 */
	public XMLResourceProvider(InputStream in, boolean strict)
	{
		// A null stream is rejected before parsing, so the error names the cause instead of coming
		// from the parser.
		if (in == null)
		{
			throw new IllegalArgumentException("The resource stream is null");
		}
		this.strict = strict;
		Document document;
		try
		{
			// Any parser or I/O error, checked or not, is wrapped in IllegalArgumentException, so
			// even in lenient mode a malformed document fails the whole construction.
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("The resources cannot be read: " + e.getMessage(), e);
		}
		// Only direct element children of the root are visited, in document order; text and
		// comments between them are skipped by children.
		for (Element child : children(document.getDocumentElement()))
		{
			if ("category".equals(child.getTagName()))
			{
				// A category without a name attribute is stored under the empty string, because
				// getAttribute gives "" for a missing attribute.
				String category = child.getAttribute("name");
				for (Element entry : children(child))
				{
					read(category, entry);
				}
			}
			else if ("file".equals(child.getTagName()))
			{
				// A later file entry with the same name replaces the earlier one.
				files.put(child.getAttribute("name"), child.getAttribute("src"));
			}
			else
			{
				// In lenient mode an unknown top-level element is only warned about and the loop
				// goes on.
				fail("Unknown element " + child.getTagName(), null);
			}
		}
	}

	private void read(String category, Element e)
	{
		String name = e.getAttribute("name");
		try
		{
			// Parsing finishes before the maps are touched, so an entry that throws leaves nothing
			// behind in resources.
			Object value = parse(e);
			// computeIfAbsent creates the kind and category levels on first use; a second entry
			// with the same kind, category and name overwrites the first.
			Map<String, Object> byName = resources.computeIfAbsent(e.getTagName(), k -> new HashMap<>())
				.computeIfAbsent(category, k -> new HashMap<>());
			byName.put(name, value);
		}
		catch (RuntimeException ex)
		{
			// Only runtime exceptions are caught, which covers the helpers'
			// IllegalArgumentException and NumberFormatException and the valueOf calls; a font
			// without size gives "Resource font System.UserInterface.Labels / body: missing size".
			fail("Resource " + e.getTagName() + " " + category + " / " + name + ": " + ex.getMessage(), ex);
		}
	}

	private Object parse(Element e)
	{
		switch (e.getTagName())
		{
			case "property":
				// The text content keeps its whitespace as written, so indentation inside the
				// element becomes part of the value.
				return e.getTextContent();
			case "list":
				List<String> items = new ArrayList<>();
				for (Element item : children(e))
				{
					// The text of each child element becomes one item, in document order and
					// whatever the child's tag; the list is wrapped unmodifiable so callers cannot
					// change the stored value.
					items.add(item.getTextContent());
				}
				return Collections.unmodifiableList(items);
			case "color":
				// A colour is stored as a two-element array, with index 0 for normal mode and
				// index 1 for light mode; with value="#FFFFFF" and no light, both slots hold the
				// same object.
				ColorResource value = color(e, "value");
				ColorResource light = color(e, "light");
				return new ColorResource[] { value, light == null ? value : light };
			case "font":
				// style and weight must match the lower-case enum constants exactly: "italic"
				// works, while "Italic" makes valueOf throw; absent attributes pass null, which
				// FontResource turns into normal.
				String style = attr(e, "style");
				String weight = attr(e, "weight");
				return new FontResource(e.getAttribute("family"), integer(e, "size"),
					style == null ? null : FontResource.FontStyle.valueOf(style),
					weight == null ? null : FontResource.FontWeight.valueOf(weight));
			case "dimension":
				return dimension(e);
			case "image":
				// When both are given, the inline Base64 data takes precedence over the class path
				// src.
				ResourceData image = image(e, "src", "data");
				if (image == null)
				{
					throw new IllegalArgumentException("an image needs src or data");
				}
				// The URI index uses the raw src string written in the XML, so a lookup by URI
				// must use that same path.
				imagesByURI.put(e.getAttribute("src"), image);
				return image;
			case "button":
				// Only the first character is kept, so mnemonic="Nx" yields 'N'; an absent
				// attribute gives no mnemonic.
				String mnemonic = attr(e, "mnemonic");
				// Button images come only from class path attributes, because the data attribute
				// name passed is null.
				return new ButtonResource(attr(e, "text"), attr(e, "tooltip"),
					mnemonic == null ? null : Character.valueOf(mnemonic.charAt(0)), image(e, "image", null),
					image(e, "rollover", null), image(e, "selected", null), image(e, "disabled", null),
					image(e, "selectedRollover", null));
			case "message":
				return new Message(attr(e, "title"), e.getTextContent());
			case "border":
				// BorderResource takes the inner line first; either child may be absent, which
				// gives a null line.
				return new BorderResource(borderLine(child(e, "inner")), borderLine(child(e, "outer")));
			case "window":
				return window(e);
			case "events":
				return events(e);
			case "web":
				// The URL is parsed while loading, so a malformed address fails this entry now
				// rather than at lookup; the returned provider always yields this one URL.
				final URL url = url(e.getAttribute("url"));
				return (WebProvider) () -> url;
			default:
				// An unknown tag becomes an entry error, so in lenient mode it is dropped with a
				// warning.
				throw new IllegalArgumentException("unknown kind of resource");
		}
	}

	private WindowResource window(Element e)
	{
		FrameDecoration<ResourceData> decoration = null;
		// Only the first decoration child is read.
		Element decorationElement = child(e, "decoration");
		if (decorationElement != null)
		{
			decoration = new FrameDecoration<>(attr(decorationElement, "title"));
			Map<FrameDecoration.IconSize, ResourceData> icons = new HashMap<>();
			for (Element icon : children(decorationElement))
			{
				// Sizes are named "16", "32" or "48", and any other name makes forName throw; a
				// repeated size keeps its last icon.
				icons.put(FrameDecoration.IconSize.forName(icon.getAttribute("size")), image(icon, "src", "data"));
			}
			if (icons.isEmpty())
			{
				throw new IllegalArgumentException("a frame decoration needs an icon");
			}
			// The fallback icon is whichever given icon the HashMap yields first; with only size
			// 16 given, all three sizes get that icon.
			ResourceData any = icons.values().iterator().next();
			for (FrameDecoration.IconSize size : FrameDecoration.IconSize.values())
			{
				decoration.addImage(size, icons.containsKey(size) ? icons.get(size) : any);
			}
		}
		Element size = child(e, "size");
		Element minimumSize = child(e, "minimumSize");
		Element maximumSize = child(e, "maximumSize");
		// Optional attributes and children stay null when absent, so the window keeps "not set"
		// apart from false or zero.
		return new WindowResource(attr(e, "title"), image(e, "icon", null), optionalInteger(e, "halign"),
			optionalInteger(e, "valign"), optionalBoolean(e, "sizedToContent"), optionalBoolean(e, "sizeAdjustable"),
			size == null ? null : dimension(size), minimumSize == null ? null : dimension(minimumSize),
			maximumSize == null ? null : dimension(maximumSize), decoration);
	}

	private static InputEventsResource events(Element e)
	{
		InputEventsResource events = new InputEventsResource();
		for (Element event : children(e))
		{
			// A missing modifiers attribute reads as "" and gives an empty list; "ctrl shift" is
			// split on runs of whitespace into ["ctrl", "shift"].
			String modifiers = event.getAttribute("modifiers").trim();
			List<String> modifierList = modifiers.isEmpty() ? Collections.<String>emptyList()
				: Arrays.asList(modifiers.split("\\s+"));
			if ("key".equals(event.getTagName()))
			{
				// The key name is passed on as written, without validation here.
				events.addKeyboardEvent(new InputEventsResource.KeyboardEvent(modifierList, event.getAttribute("key")));
			}
			else if ("mouse".equals(event.getTagName()))
			{
				// The button must spell a MouseButton constant exactly, such as "RIGHT"; "right"
				// makes valueOf throw.
				events.addMouseEvent(new InputEventsResource.MouseEvent(modifierList,
					InputEventsResource.MouseButton.valueOf(event.getAttribute("button"))));
			}
			else
			{
				throw new IllegalArgumentException("unknown event " + event.getTagName());
			}
		}
		return events;
	}

	private static BorderLineResource borderLine(Element e)
	{
		if (e == null)
		{
			return null;
		}
		// A missing style reads as "" and falls through to the default branch.
		String style = e.getAttribute("style");
		// Only the exact value "dashed" selects a dashed stroke; anything else, including no
		// attribute, is solid.
		BorderLineResource.LineStyle lineStyle = "dashed".equals(e.getAttribute("line"))
			? BorderLineResource.LineStyle.DASHED : BorderLineResource.LineStyle.SOLID;
		switch (style)
		{
			case "line":
				// An absent painted attribute means painted; a present value other than "true" (in
				// any case) leaves the line unpainted.
				Boolean painted = optionalBoolean(e, "painted");
				return BorderLineResource.createSingleBorderLine(color(e, "color"), lineStyle, integer(e, "thickness"),
					painted == null || painted.booleanValue());
			case "bevel":
				// All four colours are read, and the factory rejects the line if any of them is
				// absent.
				return BorderLineResource.createBeveledBorderLine(color(e, "highlightOuter"), color(e, "highlightInner"),
					color(e, "shadowOuter"), color(e, "shadowInner"), lineStyle, integer(e, "thickness"));
			case "empty":
				// All four widths are required; integer throws for a missing one.
				return BorderLineResource.createEmptyBorderLine(integer(e, "top"), integer(e, "left"),
					integer(e, "bottom"), integer(e, "right"));
			default:
				throw new IllegalArgumentException("unknown border style " + style);
		}
	}

	private static DimensionResource dimension(Element e)
	{
		Boolean scalable = optionalBoolean(e, "scalable");
		// A dimension is not scalable unless its attribute reads "true" in any case.
		return new DimensionResource(integer(e, "width"), integer(e, "height"),
			scalable != null && scalable.booleanValue());
	}

	private static ColorResource color(Element e, String attribute)
	{
		String value = attr(e, attribute);
		if (value == null)
		{
			return null;
		}
		// Color.decode is called only to validate: "#FFFFFF" passes, while "white" throws
		// NumberFormatException; the original string is stored, not the decoded colour.
		Color.decode(value);
		return new ColorResource(value);
	}

	/**
	 * @return the image named by a class path attribute or given by a Base64 attribute, or null if neither is set
	 */
	private ResourceData image(Element e, String srcAttribute, String dataAttribute)
	{
		String description = attr(e, "description");
		// The MIME decoder accepts Base64 broken across lines, as long attribute values may be.
		String data = dataAttribute == null ? null : attr(e, dataAttribute);
		if (data != null)
		{
			return new ResourceData(Base64.getMimeDecoder().decode(data), description);
		}
		String src = attr(e, srcAttribute);
		if (src == null)
		{
			return null;
		}
		// The class loader resolves the path from the class path root, so it takes no leading
		// slash.
		InputStream in = openClassPathResource(src);
		if (in == null)
		{
			// A src that names nothing on the class path is an entry error rather than a null
			// result.
			throw new IllegalArgumentException("no image " + src + " on the class path");
		}
		try
		{
			return new ResourceData(readAll(in), description);
		}
		catch (IOException ioex)
		{
			throw new IllegalArgumentException("cannot read image " + src, ioex);
		}
	}

	private static InputStream openClassPathResource(String path)
	{
		return XMLResourceProvider.class.getClassLoader().getResourceAsStream(path);
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream; until then, the loop copies chunks of up
			// to 8192 bytes.
			while ((n = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
		finally
		{
			// The stream is closed even when reading fails.
			in.close();
		}
	}

	private static URL url(String value)
	{
		try
		{
			return new URL(value);
		}
		catch (MalformedURLException e)
		{
			throw new IllegalArgumentException("bad url " + value, e);
		}
	}

	private static String attr(Element e, String name)
	{
		String value = e.getAttribute(name);
		// DOM returns "" for a missing attribute, so empty and missing values are treated alike
		// and both become null.
		return value.isEmpty() ? null : value;
	}

	private static int integer(Element e, String name)
	{
		String value = attr(e, name);
		if (value == null)
		{
			throw new IllegalArgumentException("missing " + name);
		}
		// Surrounding whitespace is trimmed, so " 12 " parses as 12; a non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(value.trim());
	}

	private static Integer optionalInteger(Element e, String name)
	{
		// An absent attribute gives null; a present value goes through integer, with its trimming
		// and its errors.
		return attr(e, name) == null ? null : Integer.valueOf(integer(e, name));
	}

	private static Boolean optionalBoolean(Element e, String name)
	{
		String value = attr(e, name);
		// Boolean.valueOf yields true only for "true" in any case; any other present value is
		// false.
		return value == null ? null : Boolean.valueOf(value.trim());
	}

	private static Element child(Element e, String name)
	{
		// Only direct children are searched, and the first match wins.
		for (Element child : children(e))
		{
			if (name.equals(child.getTagName()))
			{
				return child;
			}
		}
		return null;
	}

	private static List<Element> children(Element e)
	{
		List<Element> list = new ArrayList<>();
		NodeList nodes = e.getChildNodes();
		// NodeList is walked by index because it is not iterable; the result is a snapshot in
		// document order.
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node instanceof Element)
			{
				list.add((Element) node);
			}
		}
		return list;
	}

	private void fail(String message, Exception cause)
	{
		// In strict mode the first bad entry aborts construction; otherwise the entry is skipped
		// and loading goes on.
		if (strict)
		{
			throw new IllegalArgumentException(message, cause);
		}
		LOG.warn(message);
	}

	/**
	 * @return the resource of this layer, or of the delegate when this layer lacks it
	 */
	private Object find(String kind, String category, String name)
	{
		// Returns null if this layer lacks the kind, category or name; each getter then asks the
		// delegate through super.
		Map<String, Map<String, Object>> byCategory = resources.get(kind);
		Map<String, Object> byName = byCategory == null ? null : byCategory.get(category);
		return byName == null ? null : byName.get(name);
	}

	@Override
	public BorderResource getBorderResource(String category, String name)
	{
		Object found = find("border", category, name);
		// find is keyed by kind, so the cast matches what parse stored for "border" elements.
		return found != null ? (BorderResource) found : super.getBorderResource(category, name);
	}

	@Override
	public ButtonResource getButtonResource(String category, String name)
	{
		Object found = find("button", category, name);
		return found != null ? (ButtonResource) found : super.getButtonResource(category, name);
	}

	@Override
	public ColorResource getColorResource(String category, String name, boolean lightMode)
	{
		ColorResource[] found = (ColorResource[]) find("color", category, name);
		if (found == null)
		{
			return super.getColorResource(category, name, lightMode);
		}
		// lightMode selects index 1, which holds the light colour or, when none was given, the
		// normal one.
		return lightMode ? found[1] : found[0];
	}

	@Override
	public DimensionResource getDimensionResource(String category, String name)
	{
		Object found = find("dimension", category, name);
		return found != null ? (DimensionResource) found : super.getDimensionResource(category, name);
	}

	@Override
	public FontResource getFontResource(String category, String name)
	{
		Object found = find("font", category, name);
		return found != null ? (FontResource) found : super.getFontResource(category, name);
	}

	@Override
	public ResourceData getImageResource(String category, String name)
	{
		Object found = find("image", category, name);
		return found != null ? (ResourceData) found : super.getImageResource(category, name);
	}

	@Override
	public ResourceData getImageResourceByURI(String uri)
	{
		// Matches only the exact src string that an image entry was read with.
		ResourceData found = imagesByURI.get(uri);
		return found != null ? found : super.getImageResourceByURI(uri);
	}

	@Override
	public InputEventsResource getInputEvents(String category, String name)
	{
		Object found = find("events", category, name);
		return found != null ? (InputEventsResource) found : super.getInputEvents(category, name);
	}

	@Override
	public Message getMessageResource(String category, String name)
	{
		Object found = find("message", category, name);
		return found != null ? (Message) found : super.getMessageResource(category, name);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<String> getOrderedPropertyListResource(String category, String name)
	{
		Object found = find("list", category, name);
		// The stored list is unmodifiable, so callers get a read-only list.
		return found != null ? (List<String>) found : super.getOrderedPropertyListResource(category, name);
	}

	@Override
	public String getPropertyResource(String category, String name)
	{
		Object found = find("property", category, name);
		// Property values are returned with their whitespace as parsed.
		return found != null ? (String) found : super.getPropertyResource(category, name);
	}

	@Override
	public InputStream getResourceAsStream(String name)
	{
		String src = files.get(name);
		if (src == null)
		{
			return super.getResourceAsStream(name);
		}
		// May return null when the file entry's path names nothing on the class path, since file
		// paths, unlike images, are not checked while loading.
		return openClassPathResource(src);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> Map<String, T> getResources(String category, Class<T> type)
	{
		// The delegate's resources come first and this layer's entries are put over them, so a
		// name defined in both layers gets this layer's value.
		Map<String, T> map = super.getResources(category, type);
		// For a colour type, the stored arrays are matched instead of isInstance, and the normal
		// colour at index 0 is used: value "#FFFFFF" with light "#F8F8F8" yields "#FFFFFF".
		boolean colors = Color.class.equals(type) || ColorResource.class.equals(type);
		// Every kind is searched, so a call with type String picks up the category's properties.
		for (Map<String, Map<String, Object>> byCategory : resources.values())
		{
			Map<String, Object> byName = byCategory.get(category);
			if (byName == null)
			{
				continue;
			}
			for (Map.Entry<String, Object> e : byName.entrySet())
			{
				Object value = e.getValue();
				if (colors && value instanceof ColorResource[])
				{
					map.put(e.getKey(), (T) ((ColorResource[]) value)[0]);
				}
				else if (!colors && type.isInstance(value))
				{
					map.put(e.getKey(), (T) value);
				}
			}
		}
		return map;
	}

	@Override
	public WebProvider getWebMaterialProvider(String category, String name)
	{
		Object found = find("web", category, name);
		// The provider was built while loading, with its URL already parsed.
		return found != null ? (WebProvider) found : super.getWebMaterialProvider(category, name);
	}

	@Override
	public WindowResource getWindowResource(String category, String name)
	{
		Object found = find("window", category, name);
		return found != null ? (WindowResource) found : super.getWindowResource(category, name);
	}
}
