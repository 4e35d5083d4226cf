package vue.exam.driver.ui.dialog.renderer;

import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Gives the cells drawn by another renderer the colours of the look and feel: the selected row
 * in the highlight colours, the row under the mouse in the rollover colour (if the options say
 * so), the other rows in the normal colours.
 */
public class DecoratingCellRenderer implements TableCellRenderer, MousePositionListener {

    private final RendererOptions options;

    private final LookAndFeelController lookAndFeel;

    private final TableCellRenderer delegate;

    private int rolloverRow = -1;

    /**
     * @param options the display options
     * @param lookAndFeel the look and feel
     * @param delegate draws the cell
     */
    public DecoratingCellRenderer(final RendererOptions options, final LookAndFeelController lookAndFeel,
            final TableCellRenderer delegate) {
        Validator.notNull("options", options);
        Validator.notNull("lookAndFeel", lookAndFeel);
        Validator.notNull("delegate", delegate);
        this.options = options;
        this.lookAndFeel = lookAndFeel;
        this.delegate = delegate;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        final Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                column);
        final boolean rollover = options.isRolloverHighlighted() && row == rolloverRow;
        final Color background = lookAndFeel.getColor(isSelected
                ? LookAndFeelController.ColorCategory.HIGHLIGHT_BACKGROUND
                : LookAndFeelController.ColorCategory.BACKGROUND);
        final Color foreground = lookAndFeel.getColor(isSelected
                ? LookAndFeelController.ColorCategory.HIGHLIGHT_FOREGROUND
                : rollover ? LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND
                        : LookAndFeelController.ColorCategory.FOREGROUND);
        if (background != null) {
            component.setBackground(background);
        }
        if (foreground != null) {
            component.setForeground(foreground);
        }
        if (component instanceof JComponent) {
            ((JComponent) component).setOpaque(true);
        }
        return component;
    }

    @Override
    public void mouseCellPositonChanged(final int row, final int column) {
        rolloverRow = row;
        if (delegate instanceof MousePositionListener) {
            ((MousePositionListener) delegate).mouseCellPositonChanged(row, column);
        }
    }
}
