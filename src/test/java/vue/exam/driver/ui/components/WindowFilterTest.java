/*
 * Uses one WindowFilter both as the row filter of a table's sorter and as a listener on a text
 * document. The test types text into the document, deletes it, and counts the rows the table
 * shows. The rows are proxy WindowDescriptor stubs that answer only with a title. After each edit
 * the test calls allRowsChanged so that the sorter applies the filter to every row again.
 */
package vue.exam.driver.ui.components;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.junit.Test;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.windows.WindowDescriptor;
import vue.exam.driver.ui.controller.windows.WindowManager;

/**
 * The window list of the window manager shows only the windows whose title contains the text typed
 * into the filter field.
 */
public class WindowFilterTest {

	/**
	 * Builds a proxy for any interface. getTitle returns the given title, methods that return List
	 * get an empty list, and boolean methods get false. Other primitive methods get 0, and
	 * everything else, including void and object returns, gets null.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T stub(final Class<T> type, final String title) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if ("getTitle".equals(method.getName())) {
				return title;
			}
			final Class<?> result = method.getReturnType();
			if (result == List.class) {
				return Collections.emptyList();
			}
			return result == boolean.class ? Boolean.FALSE : result.isPrimitive() && result != void.class ? 0 : null;
		});
	}

	@Test
	public void rowsAreFilteredByTheTextTyped() throws Exception {
		// The ResourceContainer stub has a null title; the manager only needs some instance.
		final WindowManagerComponent manager = new WindowManagerComponent(new WindowManager(),
				stub(ResourceContainer.class, null));
		final WindowFilter filter = new WindowFilter(manager);
		final DefaultTableModel model = new DefaultTableModel(new Object[][] {
				{ stub(WindowDescriptor.class, "Calculator") }, { stub(WindowDescriptor.class, "Calendar") },
				{ stub(WindowDescriptor.class, "Periodic table") } }, new Object[] { "window" });
		final JTable table = new JTable(model);
		final TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(model);
		sorter.setRowFilter(filter);
		table.setRowSorter(sorter);
		final Document text = new PlainDocument();
		text.addDocumentListener(filter);
		assertEquals(3, table.getRowCount());

		// "Cal" is found in both Calculator and Calendar, so 2 of the 3 rows remain.
		text.insertString(0, "Cal", null);
		sorter.allRowsChanged();
		assertEquals(2, table.getRowCount());

		// Inserting "c" at offset 3 makes the text "Calc", which only Calculator contains.
		text.insertString(3, "c", null);
		sorter.allRowsChanged();
		assertEquals(1, table.getRowCount());
		assertEquals("Calculator", ((WindowDescriptor) table.getValueAt(0, 0)).getTitle());

		// Removing all four characters empties the filter text, so all 3 rows show again.
		text.remove(0, 4);
		sorter.allRowsChanged();
		assertEquals(3, table.getRowCount());
	}
}
