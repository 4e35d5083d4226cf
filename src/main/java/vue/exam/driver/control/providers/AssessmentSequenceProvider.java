/*
 * Yields the scoring step's two actions in order. peekAction reports the pending action without
 * consuming it, while nextAction returns it and advances the state held in action. This step never
 * delivers an item or a review, so those getters always throw, and the journal passes through
 * unchanged.
 */
package vue.exam.driver.control.providers;

import vue.exam.driver.control.sequencing.ActionRequest;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * The last step of an assessment's sequence: scores the assessment, then ends the sequence.
 */
final class AssessmentSequenceProvider implements SequenceProvider {

    private final ProviderContext context;
    /**
     * The pending action; null once the sequence has ended.
     */
    private SequencerAction action = SequencerAction.SCORE;

    AssessmentSequenceProvider(ProviderContext context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        this.context = context;
    }

    @Override
    public ItemDefinition getCurrentState() {
        throw new IllegalStateException("the scoring step delivers no item");
    }

    @Override
    public ReviewRequest getDeliveryState() {
        throw new IllegalStateException("the scoring step delivers no review");
    }

    @Override
    public ActionRequest peekAction() {
        if (action == null) {
            throw new IllegalStateException("the scoring step has ended");
        }
        return new ActionRequest(context, action);
    }

    @Override
    public ActionRequest nextAction() {
        ActionRequest result = peekAction();
        // For example, the first call returns SCORE and sets END_SEQUENCE, the second returns
        // END_SEQUENCE and sets null, and a third throws from peekAction.
        action = action == SequencerAction.SCORE ? SequencerAction.END_SEQUENCE : null;
        return result;
    }

    @Override
    public ItemJournalStatus applyFilter(ItemJournalStatus journal) {
        return journal;    // scoring delivers nothing to filter
    }
}
