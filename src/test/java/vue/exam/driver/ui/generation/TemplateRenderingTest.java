package vue.exam.driver.ui.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.StringReader;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

import vue.exam.core.templating.FreeMarkerTemplatingService;
import vue.exam.driver.ui.generation.swix.MappingSwingEngine;
import vue.exam.driver.ui.generation.templating.model.DialogTemplateModel;
import vue.exam.driver.ui.generation.templating.model.ModelData;

/**
 * A template is filled from its model, rendered to Swing components, and the components with an id are mapped
 * onto the model's fields of that name.
 */
public class TemplateRenderingTest {

	/** A model whose getter fills the status template and whose field takes the label of id messageLabel. */
	public static final class StatusHolder {
		/**
		 * The template reads this through getMessage.
		 */
		private final String message;
		/**
		 * Filled by the id mapping; it must be a JLabel to take the label of that id.
		 */
		JLabel messageLabel;
		/** Of another type than the component of that id: left alone. */
		String titleLabel = "untouched";

		StatusHolder(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

	/**
	 * A factory over FreeMarker, with all three lists empty.
	 */
	private static DefaultTemplateComponentFactory factory() {
		return new DefaultTemplateComponentFactory(new FreeMarkerTemplatingService(),
				Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
	}

	/**
	 * Returns the first JLabel among the direct children only, or null if there is none.
	 */
	private static JLabel findLabel(Container root) {
		for (Component child : root.getComponents()) {
			if (child instanceof JLabel) {
				return (JLabel) child;
			}
		}
		return null;
	}

	@Test
	public void aTemplateIsFilledFromItsModelAndItsIdsAreMappedOntoTheModel() {
		// Angle brackets, an ampersand and quotes must reach the label unchanged.
		StatusHolder holder = new StatusHolder("Time is up <soon> & \"later\"");

		Container panel = factory().createComponent(TemplateType.STATUS_DIALOG, holder);

		assertNotNull("the label was not mapped", holder.messageLabel);
		// The mapped label sits directly in the returned panel.
		assertSame(panel, holder.messageLabel.getParent());
		assertEquals("Time is up <soon> & \"later\"", holder.messageLabel.getText());
	}

	@Test
	public void aDialogModelOffersItsValuesAndAMissingValueIsEmpty() {
		ModelData data = new ModelData();
		data.setMessage("Section 2 of 3");

		assertEquals("Section 2 of 3", findLabel(factory().createComponent(TemplateType.STATUS_DIALOG,
				new DialogTemplateModel(data))).getText());
		// A model without a message gives an empty label, not a failure.
		assertEquals("", findLabel(factory().createComponent(TemplateType.STATUS_DIALOG,
				new DialogTemplateModel(new ModelData()))).getText());
	}

	@Test
	public void theEngineMapsOnlyFieldsOfAFittingType() throws Exception {
		StatusHolder holder = new StatusHolder(null);

		// Ids in the markup are mapped onto the holder's fields of the same name.
		Container root = new MappingSwingEngine().renderWithMembers(new StringReader(
				"<panel><label id='messageLabel' text='a'/><label id='titleLabel' text='b'/></panel>"), holder);

		// The root is the panel itself, not a wrapper around it.
		assertSame(JPanel.class, root.getClass());
		assertEquals("a", holder.messageLabel.getText());
		assertEquals("untouched", holder.titleLabel);
	}

	@Test
	public void aTemplateThatCannotBeFilledFailsWithItsName() {
		try {
			// A null template is refused with IllegalArgumentException.
			factory().createComponent(null, new Object());
			fail("a null template was accepted");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// the model has no message and is no hash: FreeMarker cannot read model.message
			factory().createComponent(TemplateType.STATUS_DIALOG, "not a model");
			fail("the template was filled from a model without a message");
		} catch (IllegalStateException expected) {
			// The failure names the template, so a broken one can be found.
			assertEquals(true, expected.getMessage().contains("statusDialog"));
		}
	}
}
