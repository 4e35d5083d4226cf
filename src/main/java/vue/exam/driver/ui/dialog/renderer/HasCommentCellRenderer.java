package vue.exam.driver.ui.dialog.renderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Draws the column that shows whether the item has a comment (image "hasComment").
 */
public class HasCommentCellRenderer extends FlagCellRenderer {

    static final long serialVersionUID = 1L;

    /**
     * @param lookAndFeel the look and feel
     * @param resources the resources
     */
    public HasCommentCellRenderer(final LookAndFeelController lookAndFeel, final ResourceContainer resources) {
        super(lookAndFeel, resources, "hasComment");
    }
}
