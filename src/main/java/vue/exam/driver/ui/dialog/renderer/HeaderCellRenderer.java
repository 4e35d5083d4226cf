package vue.exam.driver.ui.dialog.renderer;

import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceNotFoundException;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Draws a header cell of the navigator: the column's label from the resources, in the rollover
 * colour while the mouse is over it. In a sortable navigator the column that was sorted last
 * (the one under the mouse when the direction changed) shows the direction: the images
 * {@code prefix + "Ascending"} and {@code prefix + "Descending"}, or an arrow.
 */
public class HeaderCellRenderer extends DefaultTableCellRenderer implements MousePositionListener,
        SortDirectionListener {

    static final long serialVersionUID = -6687409009779096590L;

    private final RendererOptions options;

    private final LookAndFeelController lookAndFeel;

    private final ResourceContainer resources;

    private final boolean sortable;

    private final Icon ascendingIcon;

    private final Icon descendingIcon;

    private int mouseColumn = -1;

    private int sortedColumn = -1;

    private boolean ascending = true;

    /**
     * @param options the display options
     * @param imageNamePrefix the prefix of the sort direction images
     * @param lookAndFeel the look and feel
     * @param resources the resources
     * @param sortable true if the navigator can be sorted
     */
    public HeaderCellRenderer(final RendererOptions options, final String imageNamePrefix,
            final LookAndFeelController lookAndFeel, final ResourceContainer resources, final boolean sortable) {
        Validator.notNull("options", options);
        Validator.notNull("lookAndFeel", lookAndFeel);
        Validator.notNull("resources", resources);
        this.options = options;
        this.lookAndFeel = lookAndFeel;
        this.resources = resources;
        this.sortable = sortable;
        final String prefix = imageNamePrefix == null ? "" : imageNamePrefix;
        ascendingIcon = image(resources, prefix + "Ascending");
        descendingIcon = image(resources, prefix + "Descending");
        setHorizontalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.LEADING);
    }

    private static Icon image(final ResourceContainer resources, final String name) {
        try {
            return resources.getImageResource(StatusCellRenderer.RESOURCE_CATEGORY, name);
        } catch (final ResourceNotFoundException e) {
            return null;
        }
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        String label = StatusCellRenderer.labelOf(resources, value);
        Icon icon = null;
        if (sortable && options.isSortIndicatorShown() && column == sortedColumn) {
            icon = ascending ? ascendingIcon : descendingIcon;
            if (icon == null) {
                label = label + (ascending ? " \u25b2" : " \u25bc");
            }
        }
        super.getTableCellRendererComponent(table, label, false, false, row, column);
        setIcon(icon);
        setFont(lookAndFeel.getFont(LookAndFeelController.FontCategory.NORMAL));
        final Color foreground = lookAndFeel.getColor(column == mouseColumn
                ? LookAndFeelController.ColorCategory.ROLLOVER_FOREGROUND
                : LookAndFeelController.ColorCategory.FOREGROUND);
        if (foreground != null) {
            setForeground(foreground);
        }
        final Color background = lookAndFeel.getColor(LookAndFeelController.ColorCategory.BACKGROUND);
        if (background != null) {
            setBackground(background);
        }
        return this;
    }

    @Override
    public void mouseCellPositonChanged(final int row, final int column) {
        mouseColumn = column;
    }

    @Override
    public void sortDirectionChanged(final boolean isAscending) {
        ascending = isAscending;
        if (mouseColumn >= 0) {
            sortedColumn = mouseColumn;
        }
    }
}
