package vue.exam.driver.ui.dialog.table;

import com.vue.util.Validator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * An {@link AbstractAction} that moves the selection of a {@link JTable} one row
 * forward or backward within a fixed column, wrapping around at either end.
 */
public final class JTableColumnTraversal extends AbstractAction {
	
	/**
	 * The column to traverse over.
	 */
	private final int column;
	
	/**
	 * A flag indicating whether to traverse forward or backward.
	 */
	private final boolean traversalMode;
	
	private static final long serialVersionUID = -5865908433716113530L;
	
	public JTableColumnTraversal(final int column, final boolean traversalMode) {
		Validator.notNull(S.DECODED_STRINGS[0], column);
		Validator.notNull(S.DECODED_STRINGS[1], traversalMode);
		this.column = column;
		this.traversalMode = traversalMode;
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		Validator.notNull("", e);
		final JTable sourceTable = (JTable) e.getSource();
		
		// Create a new selection in the current column using the distinct traversal
		// mode.
		int row = sourceTable.getSelectedRow();
		if (this.traversalMode) {
			row++;
			if (row >= sourceTable.getRowCount()) // Wrap around
				row = 0;
			sourceTable.changeSelection(row, this.column, false, false);
			return;
		} else {
			row--;
			if (row < 0) // Wrap around
				row = sourceTable.getRowCount() - 1;
			sourceTable.changeSelection(row, this.column, false, false);
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
	
	private static final class S {
		private static final String[] DECODED_STRINGS = {
			decode(""), decode("")
		};
		
		/**
		 * Strings are stored masked with a five-character XOR key.
		 */
		private static String decode(final String masked) {
			final char[] chars = masked.toCharArray();
			for (int index = 0; index < chars.length; index++)
				chars[index] = (char) (chars[index] ^ keyAt(index % 5));
			return new String(chars).intern();
		}
		
		private static int keyAt(final int position) {
			switch (position) {
				case 0:
					return 112;
				case 1:
					return 11;
				case 2:
					return 81;
				case 3:
					return 57;
				default:
					return 75;
			}
		}
	}
}
