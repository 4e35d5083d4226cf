package vue.exam.driver.control.sequencing;

import com.vue.util.Validator;

import vue.exam.driver.control.providers.ProviderContext;

/**
 * A step requested of the sequencer: what to do ({@link SequencerAction}) and
 * in which provider context.
 */
public final class ActionRequest
{
    private final ProviderContext context;
    private final SequencerAction action;

    public ActionRequest(ProviderContext context, SequencerAction action)
    {
        Validator.notNull("context", context);
        Validator.notNull("action", action);
        this.context = context;
        this.action = action;
    }

    public ProviderContext getContext()
    {
        return context;
    }

    public SequencerAction getAction()
    {
        return action;
    }

    /**
     * @return true when the step shows nothing and may be passed over.
     */
    public boolean isSkippable()
    {
        return action.isSkippable();
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof ActionRequest)) {
            return false;
        }
        ActionRequest that = (ActionRequest) other;
        return action == that.action && context.equals(that.context);
    }

    @Override
    public int hashCode()
    {
        return 37 * (37 * 17 + context.hashCode()) + action.hashCode();
    }

    @Override
    public String toString()
    {
        return action + "[" + context + "]";
    }
}
