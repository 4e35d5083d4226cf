package vue.exam.driver.init;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import vue.exam.driver.ui.dialog.equationeditor.EquationEditorPalettePanel;
import vue.exam.driver.ui.dialog.equationeditor.MathEditorPanel;
import vue.exam.driver.ui.generation.TemplateComponentFactory;
import vue.exam.driver.ui.generation.TemplateType;

/**
 * The delivery's templates render the parts that their tags and converters make.
 */
public class TemplatePartsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StandaloneDeliveryInitializer initializer;

	private Container render(TemplateType type, Object model) throws Exception {
		initializer = new StandaloneDeliveryInitializer(new String[] { "-state=" + new File(folder.getRoot(), "t.state"),
				"-result=" + new File(folder.getRoot(), "t.result"), "examples/sample-exam.xml" });
		initializer.makeSystem();
		return ((TemplateComponentFactory) initializer.context.getBean("templates")).createComponent(type, model);
	}

	@Test
	public void theEquationEditorDialogHoldsTheEditorWithItsPalette() throws Exception {
		Component[] parts = render(TemplateType.EQUATION_EDITOR, null).getComponents();
		assertSame(initializer.context.getBean("mathEditor"), ((MathEditorPanel) parts[0]).getComponent(0));
		assertTrue(parts[1] instanceof EquationEditorPalettePanel);
	}
}
