package vue.exam.driver.control.providers;

import java.util.List;
import java.util.Random;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;

/**
 * Chooses which children of a node are kept when only some of them are delivered.
 *
 * @see RandomContentSelector
 */
public interface ContentSelector {

    /**
     * Selects <var>count</var> eligible children of the node and marks them as selected.
     *
     * @param context the context the selection is made for
     * @param node the node whose children are chosen from
     * @param count the number of children kept
     * @param filter the content filter ranking the children
     * @param random the random source
     * @return the eligible children that were not selected
     */
    List<ContentNode> selectRandomNodes(ProviderContext context, ContentNode node, int count, ContentFilter filter,
            Random random);
}
