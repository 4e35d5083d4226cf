package vue.exam.driver.ui.generation.templating.model.review;

import java.util.Set;

/**
 * The texts, colours and counts of a review screen, which differ between the kinds of review
 * (before scoring, after scoring, ...).
 */
public interface ReviewResourceStrategy
{
    /** @return the title of the review screen when the exam gives none */
    String getDefaultReviewTitle();

    /** @return the instructions shown on the review screen */
    String getInstructionText();

    /** @return the colour (#RRGGBB) of the status of the item */
    String getItemStatusForeground(Item item);

    /** @return the status text of the item */
    String getItemStatusLabel(Item item);

    /** @return the label of the count of items needing attention */
    String getNegativeCountLabel();

    /** @return the label of the count of items done */
    String getPositiveCountLabel();

    /** @return the header line of a section, from its title */
    String getPresentationalSectionHeader(String header);

    /** @return the summary line of a section */
    String getPresentationalSectionSummary(PresentationalSection presentationalSection);

    /** @return the number of items needing attention in the sections */
    int getTotalNegativeCount(Set<PresentationalSection> sections);

    /** @return the number of items done in the sections */
    int getTotalPositiveCount(Set<PresentationalSection> sections);

    /**
     * @param isItemSelected true if the candidate marked the item
     * @param isDefaultVisible true if the item is listed when nothing is filtered
     * @return true if the item is listed for review
     */
    boolean isSelectedForReview(boolean isItemSelected, boolean isDefaultVisible);
}
