package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentKey;
import vue.exam.driver.control.sequencing.ActionRequest;
import vue.exam.driver.control.sequencing.ItemDefinition;
import vue.exam.driver.control.sequencing.ItemJournalStatus;
import vue.exam.driver.control.sequencing.ReviewRequest;
import vue.exam.driver.control.sequencing.SequencerAction;

/**
 * Delivers a child of a container only if the child's precondition holds: the precondition is
 * evaluated when the child is reached; a child whose condition is false is skipped, and while the
 * condition cannot be evaluated the next step is undetermined.
 */
final class ConditionalSequenceProvider implements SequenceProvider {

    private final ConditionEvaluator evaluator;
    private final ProviderContext context;
    private final ContentKey key;
    private final SequenceProvider delegate;
    private ConditionEvaluator.ConditionResult result;
    private boolean ended;

    /**
     * @param evaluator evaluates the preconditions of the container's children
     * @param context the context of the container
     * @param key the key of the child
     * @param delegate the sequence of the child
     */
    ConditionalSequenceProvider(ConditionEvaluator evaluator, ProviderContext context, ContentKey key,
            SequenceProvider delegate) {
        if (evaluator == null || context == null || key == null || delegate == null) {
            throw new IllegalArgumentException("evaluator, context, key and delegate must not be null");
        }
        this.evaluator = evaluator;
        this.context = context;
        this.key = key;
        this.delegate = delegate;
    }

    /** Evaluates the condition until its result is known. */
    private ConditionEvaluator.ConditionResult resolve() {
        if (result == null || result == ConditionEvaluator.ConditionResult.UNDETERMINED) {
            result = evaluator.evaluate(key);
        }
        return result;
    }

    private boolean isActive() {
        return result == ConditionEvaluator.ConditionResult.TRUE;
    }

    @Override
    public ItemDefinition getCurrentState() {
        if (!isActive()) {
            throw new IllegalStateException("the condition of " + key + " does not hold");
        }
        return delegate.getCurrentState();
    }

    @Override
    public ReviewRequest getDeliveryState() {
        if (!isActive()) {
            throw new IllegalStateException("the condition of " + key + " does not hold");
        }
        return delegate.getDeliveryState();
    }

    @Override
    public ActionRequest peekAction() {
        switch (resolve()) {
            case TRUE:
                return delegate.peekAction();
            case FALSE:
                return new ActionRequest(context, SequencerAction.END_SEQUENCE);
            default:
                return new ActionRequest(context, SequencerAction.UNDETERMINED);
        }
    }

    @Override
    public ActionRequest nextAction() {
        if (ended) {
            throw new IllegalStateException("the sequence of " + key + " has ended");
        }
        switch (resolve()) {
            case TRUE:
                return delegate.nextAction();
            case FALSE:
                ended = true;
                return new ActionRequest(context, SequencerAction.END_SEQUENCE);
            default:
                return new ActionRequest(context, SequencerAction.UNDETERMINED);
        }
    }

    @Override
    public ItemJournalStatus applyFilter(ItemJournalStatus journal) {
        return isActive() ? delegate.applyFilter(journal) : journal;
    }

    @Override
    public String toString() {
        return "ConditionalSequenceProvider[" + evaluator.formattedCondition(key) + ']';
    }
}
