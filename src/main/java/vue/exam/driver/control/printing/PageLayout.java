/*
 * Contract for laying content nodes out into pages and reporting the current page index and the
 * page count.
 */
package vue.exam.driver.control.printing;

import vue.exam.core.content.ContentNode;

public interface PageLayout {
    int getPageIndex();

    int getNumberOfPages();

    void layoutPages(ContentNode[] contentNodeArr, ContentNode contentNode, ContentNode contentNode2);
}
