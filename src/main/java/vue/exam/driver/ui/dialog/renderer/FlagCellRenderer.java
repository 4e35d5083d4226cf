package vue.exam.driver.ui.dialog.renderer;

import com.vue.util.Validator;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceNotFoundException;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Draws a yes/no column of the navigator: the flag's image (category
 * {@value StatusCellRenderer#RESOURCE_CATEGORY}) when the cell value is true, else nothing.
 * Without an image a check mark is drawn.
 */
abstract class FlagCellRenderer extends DefaultTableCellRenderer {

    static final long serialVersionUID = 3640419779390307733L;

    /** Drawn when the flag has no image. */
    static final String MARK = "\u2713";

    private final LookAndFeelController lookAndFeel;

    private final Icon icon;

    FlagCellRenderer(final LookAndFeelController lookAndFeel, final ResourceContainer resources,
            final String imageName) {
        Validator.notNull("lookAndFeel", lookAndFeel);
        Validator.notNull("resources", resources);
        this.lookAndFeel = lookAndFeel;
        Icon image;
        try {
            image = resources.getImageResource(StatusCellRenderer.RESOURCE_CATEGORY, imageName);
        } catch (final ResourceNotFoundException e) {
            image = null;
        }
        this.icon = image;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        final boolean flagged = isFlagged(value);
        setIcon(flagged ? icon : null);
        setText(flagged && icon == null ? MARK : "");
        setFont(lookAndFeel.getFont(LookAndFeelController.FontCategory.NORMAL));
        return this;
    }

    /**
     * @param value a cell value: a Boolean or its text
     * @return true if the value is true
     */
    static boolean isFlagged(final Object value) {
        return value instanceof Boolean ? ((Boolean) value).booleanValue()
                : value != null && Boolean.parseBoolean(String.valueOf(value));
    }
}
