package vue.exam.driver.ui.dialog.table;

import com.vue.util.Validator;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.renderer.CommentFlaggedCellRenderer;
import vue.exam.driver.ui.dialog.renderer.DecoratingCellRenderer;
import vue.exam.driver.ui.dialog.renderer.HasCommentCellRenderer;
import vue.exam.driver.ui.dialog.renderer.ItemOrdinalCellRenderer;
import vue.exam.driver.ui.dialog.renderer.MousePositionListener;
import vue.exam.driver.ui.dialog.renderer.RendererOptions;
import vue.exam.driver.ui.dialog.renderer.ReviewFlaggedCellRenderer;
import vue.exam.driver.ui.dialog.renderer.StatusCellRenderer;

/**
 * A concrete {@link JTable} specialization that is used by the Navigator.
 * <p>
 * The renderers are stored in the form of a map between {@link NavigatorEntry} and
 * renderer; the proper renderer for a cell is looked up by the name of its column.
 * <p>
 * Mouse motion over the cells is forwarded to those renderers that listen for it.
 */
public final class JTableNavigator extends JTable implements MousePositionListener {
	
	private final Collection<MousePositionListener> mousePositionListeners = new LinkedList<MousePositionListener>();
	
	/**
	 * Cell renderers keyed by the navigator entry of their column, looked up by column
	 * name (so that changes in column order are handled gracefully).
	 */
	private final Map<NavigatorEntry, TableCellRenderer> renderers =
		new EnumMap<NavigatorEntry, TableCellRenderer>(NavigatorEntry.class);
	
	static final long serialVersionUID = 3425758399254666254L;
	
	public JTableNavigator(final TableModel model, final RendererOptions opt,
			final LookAndFeelController lnf, final ResourceContainer res, final boolean sort) {
		super(model);
		
		Validator.notNull(S.DECODED_STRINGS[5], model);
		Validator.notNull(S.DECODED_STRINGS[4], opt);
		Validator.notNull(S.DECODED_STRINGS[2], lnf);
		Validator.notNull(S.DECODED_STRINGS[3], res);
		
		// Assign each column an appropriate renderer.
		this.renderers.put(NavigatorEntry.ITEM_ORDINAL, new DecoratingCellRenderer(opt,
			lnf, new ItemOrdinalCellRenderer(lnf, res, sort)));
		this.renderers.put(NavigatorEntry.ITEM_STATUS, new DecoratingCellRenderer(opt,
			lnf, new StatusCellRenderer(lnf, res, sort)));
		this.renderers.put(NavigatorEntry.ITEM_REVIEW_FLAGGED_STATUS, new DecoratingCellRenderer(
			opt, lnf, new ReviewFlaggedCellRenderer(lnf, res)));
		this.renderers
				.put(	NavigatorEntry.ITEM_COMMENT_FLAGGED_STATUS,
							new DecoratingCellRenderer(
								opt,
								lnf,
								new CommentFlaggedCellRenderer(	lnf,
																res)));
		this.renderers.put(NavigatorEntry.ITEM_HAS_COMMENT, new DecoratingCellRenderer(
			opt, lnf, new HasCommentCellRenderer(lnf, res)));
		
		// Fill the mouse motion listener list.
		for (final TableCellRenderer renderer : this.renderers.values()) {
			// If the renderer has the ability to listen to mouse motion...
			if (MousePositionListener.class.isAssignableFrom(renderer.getClass()))
				this.mousePositionListeners.add((MousePositionListener) renderer);
		}
	}
	
	@Override
	public TableCellRenderer getCellRenderer(final int row, final int column) {
		Validator.notNull(S.DECODED_STRINGS[1], row);
		Validator.notNull(S.DECODED_STRINGS[0], column);
		
		final NavigatorEntry name =
			NavigatorEntry.fromString(getColumnName(column));
		
		return this.renderers.get(name);
	}
	
	@Override
	public void mouseCellPositonChanged(final int row, final int column) {
		Validator.notNull(S.DECODED_STRINGS[1], row);
		Validator.notNull(S.DECODED_STRINGS[0], column);
		
		// Notify mouse listeners of the motion.
		for (final MousePositionListener listener : this.mousePositionListeners)
			listener.mouseCellPositonChanged(row, column);
	}
	
	@Override
	public void processMouseMotionEvent(final MouseEvent e) {
		Validator.notNull("", e);
		if (columnAtPoint(e.getPoint()) == 0) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		super.processMouseMotionEvent(e);
	}
	
	private static final class S {
		private static final String[] DECODED_STRINGS = {
			decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("")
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
					return 57;
				case 1:
					return 44;
				case 2:
					return 1;
				case 3:
					return 2;
				default:
					return 38;
			}
		}
	}
}
