/*
 * Builds a JTableNavigator over a one-row model whose two columns are named after the ordinal and
 * status entries, with resources read from the English resource file. It checks that moving a
 * column carries its renderer along, so the renderer follows the column's entry rather than its
 * place in the view.
 */
package vue.exam.driver.ui.dialog.table;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.FileInputStream;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.junit.Test;

import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.core.resource.XMLResourceProvider;
import vue.exam.driver.ui.controller.DefaultLookAndFeelController;
import vue.exam.driver.ui.dialog.renderer.RendererOptions;

/**
 * The navigator paints each column with the renderer of its entry, also once the candidate has dragged the column
 * to another place.
 */
public class JTableNavigatorTest {

	@Test
	public void aMovedColumnKeepsItsRenderer() throws Exception {
		final ResourceProviderAdaptor resources = new ResourceProviderAdaptor(new XMLResourceProvider(
				new FileInputStream("src/main/resources/resources/en-US.xml"), true));
		final JTableNavigator table = new JTableNavigator(new DefaultTableModel(new Object[] {
				NavigatorEntry.ITEM_ORDINAL.getColumnName(), NavigatorEntry.ITEM_STATUS.getColumnName() }, 1),
				new RendererOptions(), new DefaultLookAndFeelController(resources), resources, false);
		// Renderer of view column 0, the ordinal column; it must differ from the status renderer,
		// or the assertSame after the move would prove nothing.
		final TableCellRenderer ordinal = table.getCellRenderer(0, 0);
		assertNotSame(ordinal, table.getCellRenderer(0, 1));

		table.moveColumn(0, 1);

		assertSame(ordinal, table.getCellRenderer(0, 1));
	}
}
