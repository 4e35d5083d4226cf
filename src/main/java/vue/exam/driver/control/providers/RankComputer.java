package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;

/**
 * Computes the rank adjustment of content nodes from the rank adjusters authored in the exam.
 *
 * @see RankAdjustmentComputerImpl
 */
public interface RankComputer {

    /**
     * Applies the adjusters on entering a node (a node that is delivered).
     */
    void enterNode(ContentNode node);

    /**
     * Applies the adjusters on leaving a node.
     */
    void exitNode(ContentNode node);

    /**
     * @param node a node
     * @return the rank adjustment of the node
     */
    int getRank(ContentNode node);
}
