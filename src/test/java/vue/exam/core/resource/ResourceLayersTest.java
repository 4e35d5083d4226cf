/*
 * Builds resource providers from small inline XML documents and reads them back. Most reads go
 * through ResourceProviderAdaptor or TestDeliveryResourceProviderAdaptor. The tests cover a
 * delegate or a ChainedResourceProvider answering what a layer lacks, strict and lenient parsing,
 * and button images derived by TransformingResourceProvider. They also cover border insets under
 * zoom, screen-relative window sizes, and the colour scheme and language layers chosen by a
 * DefaultTestDeliveryResourceProvider through a stub factory.
 */
package vue.exam.core.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.vue.core.ui.screen.ScreenDimension;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import vue.exam.core.resource.model.ColorScheme;

/**
 * The layering of the resources: a layer that lacks a resource hands the request on, read through
 * {@link ResourceProviderAdaptor} as the user interface reads it.
 */
public class ResourceLayersTest {

	/**
	 * Wraps the entries in a single category named "c", so every lookup below uses that category;
	 * the flag is passed straight through as the provider's strictness.
	 */
	private static XMLResourceProvider xml(String body, boolean strict) {
		String text = "<resources><category name='c'>" + body + "</category></resources>";
		return new XMLResourceProvider(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), strict);
	}

	@Test
	public void aResourceMissingInOneLayerIsFoundInTheNext() {
		// The exam layer holds only title and bg; the defaults hold title, ok, bg and fg, so each
		// lookup below shows which layer answered.
		XMLResourceProvider exam = xml("<property name='title'>Exam</property><color name='bg' value='#000000'/>", true);
		XMLResourceProvider defaults = xml("<property name='title'>Default</property><property name='ok'>OK</property>"
				+ "<color name='bg' value='#FFFFFF'/><color name='fg' value='#102030' light='#405060'/>", true);
		// With the delegate set, the exam provider hands any name it lacks on to the defaults.
		exam.setDelegate(defaults);
		ResourceContainer resources = new ResourceProviderAdaptor(exam);

		assertEquals("Exam", resources.getPropertyResource("c", "title"));
		assertEquals("OK", resources.getPropertyResource("c", "ok"));
		// Neither an unknown name nor an unknown category throws; both give null.
		assertNull(resources.getPropertyResource("c", "missing"));
		assertNull(resources.getPropertyResource("other", "ok"));
		// fg carries both a value and a light attribute; the boolean argument picks between them:
		// false gives 0x102030 and true gives 0x405060.
		assertEquals(new Color(0x102030), resources.getColorResource("c", "fg", false));
		assertEquals(new Color(0x405060), resources.getColorResource("c", "fg", true));

		// The map merges both layers: bg comes from the exam layer (black, shadowing the defaults'
		// white) and fg from the defaults, so its size is 2, not 3.
		Map<String, Color> colors = resources.getResources("c", Color.class);
		assertEquals(Color.BLACK, colors.get("bg"));
		assertEquals(2, colors.size());
	}

	@Test
	public void aChainAsksTheLowestPriorityNumberFirstAndItsDelegateLast() {
		ChainedResourceProvider chain = new ChainedResourceProvider();
		// Added with priority 200 before the one with 100, so the result shows ordering by number
		// rather than by insertion.
		chain.add(xml("<property name='a'>second</property>", true), 200);
		chain.add(xml("<property name='a'>first</property>", true), 100);
		chain.setDelegate(xml("<property name='a'>last</property><property name='b'>delegate</property>", true));

		assertEquals("first", chain.getPropertyResource("c", "a"));
		assertEquals("delegate", chain.getPropertyResource("c", "b"));
		// The merged map built by getResources follows the same order as single lookups.
		assertEquals("first", chain.getResources("c", String.class).get("a"));
	}

	@Test
	public void aStrictProviderRefusesABadEntryAndALenientOneLeavesItOut() {
		try {
			// A strict provider rejects the bad colour while parsing, at construction.
			xml("<color name='bg' value='not a colour'/>", true);
			fail("a bad colour was accepted");
		} catch (IllegalArgumentException expected) {
		}
		// A lenient provider drops only the bad entry; the property beside it still loads.
		XMLResourceProvider lenient = xml("<color name='bg' value='not a colour'/><property name='p'>v</property>", false);
		assertNull(lenient.getColorResource("c", "bg", false));
		assertEquals("v", lenient.getPropertyResource("c", "p"));
	}

	@Test
	public void aButtonWithoutStateImagesIsCompletedFromItsImage() {
		XMLResourceProvider base = xml("<button name='next' text='Next' mnemonic='N' image='resources/images/blank16.png'/>"
				+ "<button name='white' image='resources/images/backdrop.png'/><property name='p'>v</property>", true);
		ChainedResourceProvider exam = new ChainedResourceProvider();
		// The transforming wrapper at 100 is asked first for buttons; base at 200 still answers
		// plain entries such as the property read at the end.
		exam.add(new TransformingResourceProvider(base), 100);
		exam.add(base, 200);
		ResourceContainer resources = new ResourceProviderAdaptor(exam);
		Button button = resources.getButtonResource("c", "next");

		assertEquals("Next", button.getText());
		assertEquals(Character.valueOf('N'), button.getMnemonic());
		assertNotNull(button.getRolloverImage());
		assertNotNull(button.getDisabledImage());
		// Read straight from base the button has no disabled image, so the one checked above is
		// derived by the transforming layer.
		assertNull(new ResourceProviderAdaptor(base).getButtonResource("c", "next").getDisabledImage());
		assertEquals("v", resources.getPropertyResource("c", "p"));
		// greying keeps a white pixel white
		BufferedImage disabled = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		disabled.getGraphics().drawImage(resources.getButtonResource("c", "white").getDisabledImage().getImage(), 0, 0, null);
		// getRGB returns alpha in the top byte; masking with 0xFFFFFF compares only the colour.
		assertEquals(0xFFFFFF, disabled.getRGB(0, 0) & 0xFFFFFF);
	}

	@Test
	public void aBorderKeepsItsSpaceWhenZoomedOrNotPainted() {
		ResourceContainer resources = new ResourceProviderAdaptor(xml("<border name='b'>"
				+ "<outer style='line' color='#000000' thickness='1'/>"
				+ "<inner style='empty' top='2' left='2' bottom='2' right='2'/></border>", true));
		// A fresh border is built for each case so that zoom or painting changes from one case do
		// not carry into the next.
		ZoomableCompoundBorder border = new ZoomableCompoundBorder(resources.getBorderResource("c", "b"));

		assertEquals(new Insets(3, 3, 3, 3), border.getBorder().getBorderInsets(null));
		border = new ZoomableCompoundBorder(resources.getBorderResource("c", "b"));
		// A factor of 2.0 doubles each side: 3 becomes 6.
		border.applyZoomFactor(2.0);
		assertEquals(new Insets(6, 6, 6, 6), border.getBorder().getBorderInsets(null));
		border = new ZoomableCompoundBorder(resources.getBorderResource("c", "b"));
		// Turning painting off keeps the 3-pixel insets, so the layout space stays the same.
		border.setIsPainted(false);
		assertEquals(new Insets(3, 3, 3, 3), border.getBorder().getBorderInsets(null));
		// an outer line alone
		resources = new ResourceProviderAdaptor(xml("<border name='o'><outer style='line' color='#000000' thickness='1'/></border>", true));
		border = new ZoomableCompoundBorder(resources.getBorderResource("c", "o"));
		assertEquals(new Insets(1, 1, 1, 1), border.getBorder().getBorderInsets(null));
	}

	@Test
	public void aScalableDimensionIsAShareOfTheScreen() {
		ResourceContainer resources = new ResourceProviderAdaptor(xml("<window name='w' title='Exam'>"
				+ "<size width='50' height='25' scalable='true'/><minimumSize width='200' height='100'/></window>", true));
		Window window = resources.getWindowResource("c", "w");
		assertEquals("Exam", window.getTitle());
		// Scalable sizes are percentages of the screen: 50% of 800 is 400 and 25% of 600 is 150.
		assertEquals(new Dimension(400, 150), window.getSize().getDimension(new ScreenDimension(800, 600)));
		// The minimum size has no scalable attribute and is taken as pixels, giving 200 by 100 on
		// the same screen.
		assertEquals(new Dimension(200, 100), window.getMinimumSize().getDimension(new ScreenDimension(800, 600)));
		// A dimension built from plain numbers is pixels, unchanged by the 800 by 600 screen.
		assertEquals(new Dimension(120, 80), new DimensionResource("120", "80").getDimension(new ScreenDimension(800, 600)));
	}

	@Test
	public void theColourSchemeLayerLiesOverTheLanguageOverTheDefaults() {
		final XMLResourceProvider defaults = xml("<color name='bg' value='#FFFFFF'/><property name='ok'>OK</property>"
				+ "<property name='cancel'>Cancel</property>", true);
		final XMLResourceProvider french = xml("<property name='ok'>D'accord</property>", true);
		final XMLResourceProvider dark = xml("<color name='bg' value='#000000'/>", true);
		// The stub returns the dark layer for any scheme and the French layer only for fr-FR,
		// falling back to the defaults otherwise; validateColorScheme always throws.
		ResourceProviderFactory factory = new ResourceProviderFactory() {
			public ResourceProvider makeAssessmentResourceProvider() { return null; }
			public ResourceProvider makeColorResourceProvider(ColorScheme s, ResourceProvider p) { return dark; }
			public ResourceProvider makeDefaultResourceProvider() { return defaults; }
			public ResourceProvider makeLanguageResourceProvider(ResourceLanguage l) {
				return "fr-FR".equals(l.getID()) ? french : defaults;
			}
			public ResourceProvider makeLayoutResourceProvider(String layout) { return null; }
			public ResourceProvider makeDeliveryScriptResourceProvider() { return null; }
			public void validateColorScheme(ResourceProvider p, ColorScheme s) {
				throw new IllegalStateException("no scheme " + s.getName());
			}
		};
		TestDeliveryResourceProviderAdaptor resources = new TestDeliveryResourceProviderAdaptor(
				new DefaultTestDeliveryResourceProvider(ResourceLanguage.fromID("fr-FR"), factory));

		// ok comes from the French layer; cancel, absent there, comes from the defaults beneath
		// it.
		assertEquals("D'accord", resources.getPropertyResource("c", "ok"));
		assertEquals("Cancel", resources.getPropertyResource("c", "cancel"));
		// With no scheme set yet, bg is the defaults' white.
		assertEquals(Color.WHITE, resources.getColorResource("c", "bg", false));
		resources.setColorScheme(scheme("Dark", false));
		assertEquals(Color.BLACK, resources.getColorResource("c", "bg", false));
		// The stub would return the dark layer for any scheme, yet bg is white again, so a scheme
		// marked default does not use the colour layer.
		resources.setColorScheme(scheme("Standard", true));
		assertEquals(Color.WHITE, resources.getColorResource("c", "bg", false));
		// For this language the stub returns the defaults, so ok reverts to "OK".
		resources.setLanguage(LanguageCode.ENGLISH_US);
		assertEquals("OK", resources.getPropertyResource("c", "ok"));
		// The default scheme passes although the stub's validator always throws, so that validator
		// is only reached for a non-default scheme, as the next call shows.
		resources.validateColorSchemes(Collections.singleton(scheme("Standard", true)));
		try {
			resources.validateColorSchemes(Collections.singleton(scheme("Dark", false)));
			fail("a scheme without resources was accepted");
		} catch (IllegalStateException expected) {
		}
	}

	/**
	 * A minimal scheme holding just a name and the default flag.
	 */
	private static ColorScheme scheme(final String name, final boolean isDefault) {
		return new ColorScheme() {
			public String getName() { return name; }
			public boolean isDefault() { return isDefault; }
		};
	}
}
