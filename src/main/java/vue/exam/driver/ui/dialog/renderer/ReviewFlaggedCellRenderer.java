package vue.exam.driver.ui.dialog.renderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Draws the column that shows whether the item is flagged for review (image "reviewFlagged").
 */
public class ReviewFlaggedCellRenderer extends FlagCellRenderer {

    static final long serialVersionUID = 1L;

    /**
     * @param lookAndFeel the look and feel
     * @param resources the resources
     */
    public ReviewFlaggedCellRenderer(final LookAndFeelController lookAndFeel, final ResourceContainer resources) {
        super(lookAndFeel, resources, "reviewFlagged");
    }
}
