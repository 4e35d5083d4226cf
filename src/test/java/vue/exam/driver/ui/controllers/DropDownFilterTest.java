package vue.exam.driver.ui.controllers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.inputs.TransferablePairInput;

/**
 * A drop-down over a filtered list's table (as the sample's Q16): its options are the rows of the table's one
 * visible column; the search of {@link InputCollector} keeps the rows equal to the option chosen, while a text filter
 * keeps the rows that contain its text, and neither offers a row already chosen.
 */
public class DropDownFilterTest {

	/**
	 * The table has one column, so each row holds a single data cell.
	 */
	private static ContentNode row(String key, String planet) {
		ContentNode row = new ContentNode(NodeType.ROW, key);
		row.setAttribute(AttributeKey.TABLE_ROW_KEY, key);
		row.setAttribute(AttributeKey.TABLE_ROW_DATA, new String[] { planet });
		return row;
	}

	@Test
	public void aDropDownChoiceKeepsItsRowAndATextKeepsTheRowsContainingIt() {
		ContentNode column = new ContentNode(NodeType.COLUMN, "Planet");
		column.setAttribute(AttributeKey.TABLE_COLUMN_HEADER, "Planet");
		column.setAttribute(AttributeKey.TABLE_COLUMN_VISIBLE, Boolean.TRUE);
		column.setAttribute(AttributeKey.TABLE_COLUMN_WEIGHT, Integer.valueOf(1));
		ContentNode node = new ContentNode(NodeType.DATA_TABLE, "outer planets");
		node.setAttribute(AttributeKey.TABLE_COLUMNS, new ContentNode[] { column });
		node.setAttribute(AttributeKey.TABLE_ROWS,
				new ContentNode[] { row("A", "Jupiter"), row("B", "Saturn"), row("C", "Neptune") });
		DataTable table = new DataTable(node);

		// With both arguments null, every row is offered in table order.
		List<TransferablePairInput> options = table.selectPairs(null, null);
		assertEquals(3, options.size());
		assertEquals("C", options.get(2).getKey());
		assertEquals("Neptune", options.get(2).getValue());

		String[] planet = { "Planet" };
		List<String> none = Collections.emptyList();
		assertArrayEquals(new String[] { "C" },
				table.filterRowKeys(planet, new String[] { "Neptune" }, new Boolean[] { Boolean.TRUE }, none));
		assertArrayEquals(new String[0],
				table.filterRowKeys(planet, new String[] { "neptune" }, new Boolean[] { Boolean.TRUE }, none));
		// FALSE keeps the rows that contain the text, ignoring case: "TU" is found in Saturn and
		// Neptune but not in Jupiter.
		assertArrayEquals(new String[] { "B", "C" },
				table.filterRowKeys(planet, new String[] { "TU" }, new Boolean[] { Boolean.FALSE }, none));
		// The last argument lists keys already chosen, and these are never offered again, so C
		// drops out.
		assertArrayEquals(new String[] { "B" }, table.filterRowKeys(planet, new String[] { "tu" },
				new Boolean[] { Boolean.FALSE }, Collections.singletonList("C")));
	}
}
