package vue.exam.driver.ui.dialog.renderer;

import com.vue.util.Validator;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceNotFoundException;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Draws the status column: the label of the status from the resources (category
 * {@value #RESOURCE_CATEGORY}, named by the status), or the status itself.
 */
public class StatusCellRenderer extends DefaultTableCellRenderer {

    static final long serialVersionUID = -5326307447364934187L;

    /** The resource category of the navigator texts. */
    public static final String RESOURCE_CATEGORY = "Navigator";

    private final LookAndFeelController lookAndFeel;

    private final ResourceContainer resources;

    private final boolean sortable;

    /**
     * @param lookAndFeel the look and feel
     * @param resources the resources
     * @param sortable true if the navigator can be sorted (the status then shows a tool tip
     *        with the status, as the rows are sorted by it)
     */
    public StatusCellRenderer(final LookAndFeelController lookAndFeel, final ResourceContainer resources,
            final boolean sortable) {
        Validator.notNull("lookAndFeel", lookAndFeel);
        Validator.notNull("resources", resources);
        this.lookAndFeel = lookAndFeel;
        this.resources = resources;
        this.sortable = sortable;
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        final String label = labelOf(resources, value);
        super.getTableCellRendererComponent(table, label, isSelected, hasFocus, row, column);
        setFont(lookAndFeel.getFont(LookAndFeelController.FontCategory.NORMAL));
        setToolTipText(sortable && value != null ? String.valueOf(value) : null);
        return this;
    }

    /**
     * @param resources the resources
     * @param value a cell value
     * @return the resource label of the value, the value's text if there is none, "" for null
     */
    static String labelOf(final ResourceContainer resources, final Object value) {
        if (value == null) {
            return "";
        }
        final String key = String.valueOf(value);
        try {
            final String label = resources.getPropertyResource(RESOURCE_CATEGORY, key);
            return label == null ? key : label;
        } catch (final ResourceNotFoundException e) {
            return key;
        }
    }
}
