/*
 * Builds the system from the sample exam before each test and fetches the "templates"
 * TemplateComponentFactory bean. The tests check the components it builds for the equation editor
 * and image viewer templates. Pages is a fake preview source whose page number goes up on
 * getPreview and down on getFullImage, so a click on the next page button shows up in the viewer's
 * label. pageLabel searches the built component tree depth first for that label.
 */
package vue.exam.driver.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.MatteBorder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.ui.components.scannedresponse.ScanPreviewSource;
import vue.exam.driver.ui.dialog.DialogContext;
import vue.exam.driver.ui.dialog.equationeditor.EquationEditorPalettePanel;
import vue.exam.driver.ui.dialog.equationeditor.MathEditorPanel;
import vue.exam.driver.ui.generation.TemplateComponentFactory;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.generation.templating.model.ImageModel2;
import vue.exam.driver.ui.layout.ToolbarLayout;
import vue.exam.driver.ui.swing.component.GradientPanel;

/**
 * The delivery's templates render the parts that their tags and converters make.
 */
public class TemplatePartsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StandaloneDeliveryInitializer initializer;

	private TemplateComponentFactory templates;

	@Before
	public void makeSystem() throws Exception {
		// The state and result files go into the temporary folder, so each test starts from fresh
		// files.
		initializer = new StandaloneDeliveryInitializer(new String[] { "-state=" + new File(folder.getRoot(), "t.state"),
				"-result=" + new File(folder.getRoot(), "t.result"), "examples/sample-exam.xml" });
		initializer.makeSystem();
		templates = (TemplateComponentFactory) initializer.context.getBean("templates");
	}

	@Test
	public void theEquationEditorDialogHoldsTheEditorWithItsPalette() throws Exception {
		Component[] parts = templates.createComponent(TemplateType.EQUATION_EDITOR, null).getComponents();
		// The editor panel's first child is the very mathEditor bean (assertSame), and the palette
		// is the second part of the dialog.
		assertSame(initializer.context.getBean("mathEditor"), ((MathEditorPanel) parts[0]).getComponent(0));
		assertTrue(parts[1] instanceof EquationEditorPalettePanel);
	}

	/** Two scanned pages, the first one selected. */
	private static final class Pages implements ScanPreviewSource {
		/**
		 * At page 1 isSelected is false and isValid is true; at page 2 the two are reversed.
		 */
		int page = 1;
		final Image image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		public Image getThumbnail() { return image; }
		public int getPageNumber() { return page; }
		public int getPageCount() { return 2; }
		public boolean isSelected() { return page > 1; }
		public boolean isValid() { return page < 2; }
		public boolean isScanned() { return true; }
		/**
		 * Apart from a test setting page directly, getPreview and getFullImage are the only
		 * methods that change page, moving it forward and back by one.
		 */
		public Image getPreview() { page++; return image; }
		public Image getFullImage() { page--; return image; }
	}

	/**
	 * Returns the first JLabel whose text starts with "Page", searching children in order and
	 * descending into each container before moving on. Returns null when there is none.
	 */
	private static JLabel pageLabel(Container root) {
		for (Component child : root.getComponents()) {
			if (child instanceof JLabel && ((JLabel) child).getText().startsWith("Page")) {
				return (JLabel) child;
			}
			JLabel found = child instanceof Container ? pageLabel((Container) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void theScannedPageViewerPagesThroughThePages() throws Exception {
		ImageModel2 viewer = new ImageModel2((DialogContext) initializer.context.getBean("dialogManager"), "imageViewer");
		viewer.setPreviewSource(new Pages());
		Container root = templates.createComponent(TemplateType.IMAGE_VIEWER, viewer);
		viewer.attachDialog(new JDialog());
		JLabel label = pageLabel(root);
		// Page 1 of the fake's count of 2.
		assertEquals("Page 1 of 2", label.getText());
		// the next page button follows the label
		Container navigation = label.getParent();
		((AbstractButton) navigation.getComponent(2)).doClick();
		assertEquals("Page 2 of 2", label.getText());
	}

	@Test
	public void theViewerOfNoPageIsBuilt() throws Exception {
		ImageModel2 viewer = new ImageModel2((DialogContext) initializer.context.getBean("dialogManager"), "imageViewer");
		Pages none = new Pages();
		// A page number of 0 still builds a viewer, and its label reads "Page 0 of 2".
		none.page = 0;
		viewer.setPreviewSource(none);
		Container root = templates.createComponent(TemplateType.IMAGE_VIEWER, viewer);
		viewer.attachDialog(new JDialog());

		assertEquals("Page 0 of 2", pageLabel(root).getText());
	}

	@Test
	public void theConvertersApplyTheTemplatesAttributeValues() throws Exception {
		// No preview source is set here. Component 2 of the root is a GradientPanel whose
		// ToolbarLayout and MatteBorder come from the template's attribute values through its
		// converters.
		Container viewer = templates.createComponent(TemplateType.IMAGE_VIEWER,
				new ImageModel2((DialogContext) initializer.context.getBean("dialogManager"), "imageViewer"));
		GradientPanel bar = (GradientPanel) viewer.getComponent(2);
		assertTrue(bar.getLayout() instanceof ToolbarLayout);
		assertTrue(bar.getBorder() instanceof MatteBorder);
	}
}
