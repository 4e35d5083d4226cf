package vue.exam.driver.ui.dialog.table;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.renderer.HeaderCellRenderer;
import vue.exam.driver.ui.dialog.renderer.MousePositionListener;
import vue.exam.driver.ui.dialog.renderer.RendererOptions;
import vue.exam.driver.ui.dialog.renderer.SortDirectionListener;

/**
 * A {@link JTable} specialization used for the Navigator's column header.
 * <p>
 * Each column gets its own header cell renderer, which is selected on-the-fly based on
 * the name of the column being rendered.
 * <p>
 * Mouse motion over the header cells and changes of the sort direction are forwarded to
 * those renderers that listen for them.
 */
public final class JTableColumnHeader extends JTable implements MousePositionListener,
		SortDirectionListener {
	
	private final Collection<MousePositionListener> mousePositionListeners = new ArrayList<MousePositionListener>();
	
	/**
	 * Header renderers keyed by the navigator entry of their column, looked up by column
	 * name (so that changes in column order are handled gracefully).
	 */
	private final Map<NavigatorEntry, TableCellRenderer> renderers =
		new EnumMap<NavigatorEntry, TableCellRenderer>(NavigatorEntry.class);
	
	private final Collection<SortDirectionListener> sortDirectionListeners = new ArrayList<SortDirectionListener>();
	
	static final long serialVersionUID = 6660634949870889137L;
	
	public JTableColumnHeader(final Object[][] rowData, final Object[] columnNames,
			final RendererOptions opt, final String imageNamePrefix, final LookAndFeelController lnf,
			final ResourceContainer res, final boolean sort) {
		
		super(rowData, columnNames);
		
		Validator.notNull(S.DECODED_STRINGS[5], rowData);
		Validator.notNull(S.DECODED_STRINGS[2], columnNames);
		Validator.notNull(S.DECODED_STRINGS[6], opt);
		Validator.notNull(S.DECODED_STRINGS[3], lnf);
		Validator.notNull(S.DECODED_STRINGS[4], res);
		
		// Assign each column an appropriate renderer.
		this.renderers.put(NavigatorEntry.ITEM_ORDINAL,
			new HeaderCellRenderer(opt, imageNamePrefix, lnf, res, sort));
		this.renderers.put(NavigatorEntry.ITEM_STATUS,
			new HeaderCellRenderer(opt, imageNamePrefix, lnf, res, sort));
		this.renderers.put(NavigatorEntry.ITEM_REVIEW_FLAGGED_STATUS,
			new HeaderCellRenderer(opt, imageNamePrefix, lnf, res, sort));
		this.renderers.put(NavigatorEntry.ITEM_COMMENT_FLAGGED_STATUS,
			new HeaderCellRenderer(opt, imageNamePrefix, lnf, res, sort));
		this.renderers.put(NavigatorEntry.ITEM_HAS_COMMENT,
			new HeaderCellRenderer(opt, imageNamePrefix, lnf, res, sort));
		
		// Fill mouse motion listeners list.
		for (final TableCellRenderer renderer : this.renderers.values()) {
			// If the renderer has the ability to listen to mouse motion...
			if (MousePositionListener.class.isAssignableFrom(renderer.getClass()))
				this.mousePositionListeners.add((MousePositionListener) renderer);
		}
		
		// Fill sort direction listeners.
		for (final TableCellRenderer renderer : this.renderers.values()) {
			if (SortDirectionListener.class.isAssignableFrom(renderer.getClass()))
				this.sortDirectionListeners.add((SortDirectionListener) renderer);
		}
	}
	
	@Override
	public TableCellRenderer getCellRenderer(final int row, final int column) {
		Validator.notNull(S.DECODED_STRINGS[0], row);
		Validator.notNull(S.DECODED_STRINGS[1], column);
		
		final NavigatorEntry name =
			NavigatorEntry.fromString(getColumnName(column));
		
		return this.renderers.get(name);
	}
	
	/**
	 * This table is never editable.
	 */
	@Override
	public boolean isCellEditable(final int row, final int column) {
		return false;
	}
	
	@Override
	public void mouseCellPositonChanged(final int row, final int column) {
		Validator.notNull(S.DECODED_STRINGS[0], row);
		Validator.notNull(S.DECODED_STRINGS[1], column);
		
		// Update any mouse listener in this header.
		for (final MousePositionListener mpl : this.mousePositionListeners)
			mpl.mouseCellPositonChanged(row, column);
	}
	
	@Override
	public void sortDirectionChanged(final boolean isAscending) {
		Validator.notNull(S.DECODED_STRINGS[7], isAscending);
		
		// When the sorting direction changes, notify all registered listeners that this
		// has occurred.
		for (final SortDirectionListener l : this.sortDirectionListeners)
			l.sortDirectionChanged(isAscending);
	}
	
	private static final class S {
		private static final String[] DECODED_STRINGS = {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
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
					return 104;
				case 1:
					return 127;
				case 2:
					return 49;
				case 3:
					return 64;
				default:
					return 52;
			}
		}
	}
}
