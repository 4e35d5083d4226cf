package vue.exam.driver.ui.layout;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.ui.components.ExamPage;

/**
 * Lays out an item page and its exhibit pages in one view. One factory is made for each item,
 * chosen by the type of the item's layout node.
 */
public interface ItemLayoutFactory {

    /**
     * @param layoutNode the layout node of the item reference, may be null
     */
    void setLayoutNode(ContentNode layoutNode);

    /**
     * @param itemPage the item's page
     * @param exhibitPages the exhibit pages of the item, in order
     * @return the layout
     */
    LayoutPart createLayout(ExamPage itemPage, ExamPage[] exhibitPages);

    /**
     * Releases the views made by the factory.
     */
    void dispose();
}
