/*
 * Checks that ResourceImageConverter turns an attribute value of the form group.key into a
 * resource read from an in-memory resource container, with the loader given to it deciding what is
 * loaded. One test uses a colour loader built here and checks how the reference is split and which
 * references are refused. The other uses an IconResolver bound to the group Images and a proxied
 * look and feel, and checks that the icon comes back through that look and feel and that another
 * group is refused.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Attribute;
import org.junit.Test;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.core.resource.XMLResourceProvider;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * A SwiXML attribute holding a resource reference {@code group.key} is converted to the resource: a colour through
 * a colour loader, an image through the {@link IconResolver}, which passes it through the look and feel.
 */
public class ResourceReferenceConversionTest {

	/**
	 * Resources parsed from an inline XML string, so every test reads the same two entries: image
	 * logo in group Images and colour focus in group Frame.Colors. That group name itself holds a
	 * dot, which is why a reference must be split at its last dot.
	 */
	private static final ResourceContainer RESOURCES = new ResourceProviderAdaptor(new XMLResourceProvider(
			new ByteArrayInputStream(("<resources>"
					+ "<category name='Images'><image name='logo' src='resources/images/blank16.png'/></category>"
					+ "<category name='Frame.Colors'><color name='focus' value='#102030'/></category>"
					+ "</resources>").getBytes(StandardCharsets.UTF_8)), true));

	/**
	 * Colour loader that reports Color as its type, which convertsTo is expected to return, and
	 * reads the colour straight from the container by group and key.
	 */
	private static final ResourceLoader<Color> COLORS = new ResourceLoader<Color>() {
		@Override
		public Class<Color> getType() {
			return Color.class;
		}

		@Override
		public Color load(ResourceContainer resources, String group, String key) {
			return resources.getColorResource(group, key, false);
		}
	};

	/** The look and feel marks the icons it was given: it returns a new icon of the same image. */
	private static LookAndFeelController lookAndFeel() {
		// The proxy answers only applyLookAndFeel and throws on any other call, so the test fails
		// if the resolver asks the look and feel for anything else; the description "applied"
		// tells the returned icon apart from the loaded one.
		return (LookAndFeelController) Proxy.newProxyInstance(LookAndFeelController.class.getClassLoader(),
				new Class<?>[] { LookAndFeelController.class }, (proxy, method, args) -> {
					if (method.getName().equals("applyLookAndFeel")) {
						ImageIcon icon = (ImageIcon) args[0];
						ImageIcon applied = new ImageIcon(icon.getImage());
						applied.setDescription("applied");
						return applied;
					}
					throw new UnsupportedOperationException(method.getName());
				});
	}

	@Test
	public void aReferenceIsSplitAtItsLastDotIntoGroupAndKey() throws Exception {
		ResourceImageConverter colors = new ResourceImageConverter(RESOURCES, COLORS);

		// Frame.Colors.focus splits into group Frame.Colors and key focus, whose value #102030
		// equals new Color(0x102030).
		assertEquals(new Color(0x102030), colors.convert(Color.class, new Attribute("background", "Frame.Colors.focus"), null));
		assertSame(Color.class, colors.convertsTo());
		// A reference with no dot, one with an empty group and one with an empty key are each
		// expected to throw IllegalArgumentException.
		for (String bad : new String[] { "focus", ".focus", "Frame.Colors." }) {
			try {
				colors.convert(Color.class, new Attribute("background", bad), null);
				fail("the reference " + bad + " was accepted");
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void anImageReferenceOfAnImageGroupIsLoadedThroughTheLookAndFeel() throws Exception {
		ResourceImageConverter images = new ResourceImageConverter(RESOURCES, new IconResolver(lookAndFeel(), "Images"));

		ImageIcon icon = (ImageIcon) images.convert(Icon.class, new Attribute("icon", "Images.logo"), null);

		assertEquals("applied", icon.getDescription());
		// A width of 16 shows that the image file was actually read, not only wrapped.
		assertEquals(16, icon.getIconWidth());
		assertSame(Icon.class, images.convertsTo());
		try {
			// The resolver is bound to the group Images, so a reference into Sounds is refused
			// even though the key logo exists in Images.
			images.convert(Icon.class, new Attribute("icon", "Sounds.logo"), null);
			fail("a group that holds no images was accepted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
