/*
 * Shows a rubric page in a dialog when the action is activated. configure must run first: it takes
 * the first rubric from the definition and reads the width and height from the definition, falling
 * back to property resources. activate then builds and initializes a page from the rubric and
 * makes it the only tab in the dialog model. It then sizes the dialog and shows it. When forfeit
 * is true, activate does nothing.
 */
package vue.exam.driver.control.providers;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.ComponentFactory;
import vue.exam.driver.ui.components.ExamPage;
import vue.exam.driver.ui.dialog.Tab;
import vue.exam.driver.ui.generation.templating.model.DialogFactories;

/**
 * Control action which displays a message.
 * 
 */
public final class MessageAction implements ControlAction {
	/**
	 * Constructor.
	 * 
	 * @param resources
	 *            resource container.
	 * @param tabFactory
	 *            tab factory.
	 * @param tabsModel
	 *            tab model.
	 * @precondition resources != null
	 * @precondition tabFactory != null
	 * @precondition tabsModel != null
	 */
	public MessageAction(ResourceContainer resources, ComponentFactory tabFactory,
			DialogFactories<Tab[]> tabsModel) {
		Validator.notNull(strings[5], resources);
		Validator.notNull(strings[6], tabFactory);
		Validator.notNull(strings[7], tabsModel);
		this.resources = resources;
		this.tabFactory = tabFactory;
		this.tabsModel = tabsModel;
		rubric = null;
		height = null;
		width = null;
	}

	@Override
	public void configure(ContentNode definition) {
		Validator.notNull(strings[0], definition);
		// First rubric is our node.
		ContentNode rubrics[] = (ContentNode[]) definition.getAttribute(AttributeKey.RUBRICS);
		// Only the first rubric is used; any further entries are ignored.
		rubric = rubrics[0];
		// Get width.
		width = (Integer) definition.getAttribute(AttributeKey.WIDTH);
		if (width == null) {
			String value = resources.getPropertyResource(strings[3], strings[2]);
			// A fallback value that is not a decimal integer makes this throw
			// NumberFormatException; height below behaves the same way.
			width = new Integer(value);
		}
		// Get height.
		height = (Integer) definition.getAttribute(AttributeKey.HEIGHT);
		if (height == null) {
			String value = resources.getPropertyResource(strings[3], strings[1]);
			height = new Integer(value);
		}
	}

	@Override
	public void activate(boolean forfeit) {
		// With forfeit true, no page is built and the dialog is not shown.
		if (!forfeit) {
			// All three fields are null until configure runs, so calling activate first fails
			// here.
			if (height == null || width == null || rubric == null) {
				throw new IllegalStateException(strings[4]);
			}
			final ComponentFactory pageFactory = tabFactory;
			ExamPage page = pageFactory.createPage(rubric);
			page.initialize();
			String title = page.getTitle();
			// The dialog title is changed only for a non-empty page title; otherwise the model
			// keeps whatever title it already holds.
			if (!StringUtil.isEmpty(title)) {
				final DialogFactories<Tab[]> tabBox = tabsModel;
				tabBox.getModel().setTitle(title);
			}
			List<Tab> tabs = new ArrayList<Tab>(1);
			Tab tab = new Tab(page);
			tabs.add(tab);
			// The dialog receives exactly one tab, which wraps the page.
			tabsModel.setContent(tabs.toArray(new Tab[tabs.size()]));
			tabsModel.setSize(new Dimension(width.intValue(), height
					.intValue()));
			tabsModel.show();
		}
	}

	private DialogFactories<Tab[]> tabsModel;
	private final ComponentFactory tabFactory;

	private ContentNode rubric;
	private final ResourceContainer resources;
	private Integer width, height;
	// String constants, stored masked and unmasked when the class loads.
	private static final String[] strings;

	static {
		String[] masked = { "", "", "", "", "", "", "", "" };
		strings = new String[masked.length];
		for (int index = 0; index < masked.length; index++) {
			strings[index] = unmask(masked[index]);
		}
	}

	/**
	 * Removes the XOR mask from a string constant.
	 * 
	 * @param masked
	 *            masked string.
	 * @return the unmasked, interned string.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		int position = 0;
		while (position < chars.length) {
			int mask;
			// The XOR key repeats every five characters; for example, position 7 gives 7 % 5 = 2,
			// so mask 82.
			switch (position % 5) {
			case 0:
				mask = 88;
				break;
			case 1:
				mask = 26;
				break;
			case 2:
				mask = 82;
				break;
			case 3:
				mask = 126;
				break;
			default:
				mask = 105;
				break;
			}
			chars[position] = (char) (chars[position] ^ mask);
			position++;
		}
		// Interning makes equal decoded constants share one String instance.
		return new String(chars).intern();
	}

}
