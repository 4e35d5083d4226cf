package vue.exam.driver.control.providers;

import vue.exam.driver.control.sequencing.ActionRequest;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.ReviewRequest;

/**
 * A sequence provider is responsible for providing actions to be performed in sequence.
 */
public interface SequenceProvider {
    /**
     * Returns the current item definition of this provider.
     *
     * @return the current item definition
     */
    ItemDefinition getCurrentState();

    /**
     * Returns the review request for this provider.
     *
     * @return the current delivery state
     */
    ReviewRequest getDeliveryState();

    /**
     * Returns the next action request without advancing the provider.
     *
     * @return the upcoming action request
     * @see ActionRequest
     */
    ActionRequest peekAction();

    /**
     * Advances the provider and returns the next action request.
     *
     * @return the next action request
     * @see ActionRequest
     */
    ActionRequest nextAction();

    /**
     * Applies the specified filter logic to this provider.
     *
     * @param filterTarget the target journal status to filter
     * @return the filtered journal status
     */
    ItemJournalStatus applyFilter(ItemJournalStatus filterTarget);
}
