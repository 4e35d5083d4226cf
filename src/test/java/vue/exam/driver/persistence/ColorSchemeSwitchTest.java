package vue.exam.driver.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Color;

import org.junit.Test;

import vue.exam.core.resource.DefaultResourceContainerFactory;
import vue.exam.core.resource.LanguageCode;
import vue.exam.core.resource.TestDeliveryResourceProviderAdaptor;
import vue.exam.driver.ui.controller.ColorSchemeImpl;
import vue.exam.driver.ui.controller.DefaultLookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelController.ColorCategory;

/**
 * The colour scheme chosen in the frame's combo box is journaled and applied by the look and feel handler:
 * the scheme's resource layer replaces the default colours, the default scheme brings them back, and a scheme
 * the resources do not offer is refused.
 */
public class ColorSchemeSwitchTest {

	@Test
	public void aChosenSchemeReplacesTheColoursUntilTheDefaultIsChosenAgain() {
		// Colours come from the default test resources in US English.
		final DefaultLookAndFeelController lookAndFeel = new DefaultLookAndFeelController(
				new TestDeliveryResourceProviderAdaptor(TestDeliveryResourceProviderAdaptor.getDefaultTestDeliveryResourceProvider(
						LanguageCode.ENGLISH_US, new DefaultResourceContainerFactory())));
		final LookAndFeelChangeHandler handler = new LookAndFeelChangeHandler(lookAndFeel);
		// Before any change the default scheme is in force, with its white background.
		assertEquals(Color.WHITE, lookAndFeel.getColor(ColorCategory.BACKGROUND));

		// "High Contrast" is offered by the resources, and its layer replaces background and
		// foreground.
		handler.apply(new ChangeColorScheme(new ColorSchemeImpl("High Contrast")));
		assertEquals(Color.BLACK, lookAndFeel.getColor(ColorCategory.BACKGROUND));
		assertEquals(Color.YELLOW, lookAndFeel.getColor(ColorCategory.FOREGROUND));

		// The default scheme is cast because ChangeColorScheme takes a ColorSchemeImpl.
		handler.apply(new ChangeColorScheme((ColorSchemeImpl) lookAndFeel.getDefaultColorScheme()));
		assertEquals(Color.WHITE, lookAndFeel.getColor(ColorCategory.BACKGROUND));
		assertEquals(Color.BLACK, lookAndFeel.getColor(ColorCategory.FOREGROUND));

		try {
			// "Sepia" is not offered, so apply throws IllegalArgumentException.
			handler.apply(new ChangeColorScheme(new ColorSchemeImpl("Sepia")));
			fail("a scheme the resources do not offer was applied");
		} catch (final IllegalArgumentException expected) {
			// The refused change leaves the scheme applied before it, here the default.
			assertEquals(lookAndFeel.getDefaultColorScheme(), lookAndFeel.getColorScheme());
		}
	}
}
