package vue.exam.driver.ui.dialog.renderer;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.Font;
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Draws the item ordinal column as a link (underlined; a click goes to the item). In a sortable
 * navigator the rows move, so the ordinal is the cell value; otherwise it is the row number.
 */
public class ItemOrdinalCellRenderer extends DefaultTableCellRenderer {

    static final long serialVersionUID = 2148620981664418807L;

    private final LookAndFeelController lookAndFeel;

    private final boolean sortable;

    /**
     * @param lookAndFeel the look and feel
     * @param resources the resources
     * @param sortable true if the navigator can be sorted
     */
    public ItemOrdinalCellRenderer(final LookAndFeelController lookAndFeel, final ResourceContainer resources,
            final boolean sortable) {
        Validator.notNull("lookAndFeel", lookAndFeel);
        Validator.notNull("resources", resources);
        this.lookAndFeel = lookAndFeel;
        this.sortable = sortable;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        final Object ordinal = sortable && value != null ? value : Integer.valueOf(row + 1);
        super.getTableCellRendererComponent(table, ordinal, isSelected, hasFocus, row, column);
        final Font font = lookAndFeel.getFont(LookAndFeelController.FontCategory.NORMAL);
        if (font != null) {
            setFont(font.deriveFont(Collections.singletonMap(java.awt.font.TextAttribute.UNDERLINE,
                    java.awt.font.TextAttribute.UNDERLINE_ON)));
        }
        return this;
    }
}
