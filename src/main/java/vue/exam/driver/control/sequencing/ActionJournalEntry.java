package vue.exam.driver.control.sequencing;

import com.vue.util.Validator;

import vue.exam.driver.control.providers.ProviderContext;

/**
 * The journal entry of a step that shows no item: the start or end of a
 * sequence, scoring (or, as a {@link ReviewEvent}, a review).
 */
class ActionJournalEntry extends AbstractSectionTimer
{
    private final ProviderContext context;
    private final SequencerAction action;

    ActionJournalEntry(ProviderContext context, SequencerAction action)
    {
        this(context, action, 0L);
    }

    ActionJournalEntry(ProviderContext context, SequencerAction action, long startTime)
    {
        super(startTime);
        Validator.notNull("context", context);
        Validator.notNull("action", action);
        this.context = context;
        this.action = action;
    }

    @Override
    public SequencerAction getAction()
    {
        return action;
    }

    @Override
    public ProviderContext getContext()
    {
        return context;
    }

    @Override
    public String toString()
    {
        return action + "[" + getTotalTime() + "]";
    }
}
