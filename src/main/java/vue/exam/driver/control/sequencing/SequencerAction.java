package vue.exam.driver.control.sequencing;

/**
 * The steps a sequencer walks through: the start and end of a sequence, an
 * item shown to the candidate, a review, scoring.
 */
public enum SequencerAction
{
    /** Opens a sequence; no screen of its own. */
    BEGIN_SEQUENCE(true),
    /** Closes a sequence. */
    END_SEQUENCE(false),
    /** Shows an item. */
    SHOW_ITEM(false),
    /** Starts a review with a time limit. */
    BEGIN_TIMED_REVIEW(false),
    /** Starts a review without a time limit. */
    BEGIN_UNTIMED_REVIEW(false),
    /** Scores the sequence. */
    SCORE(false),
    /** The next step is not known yet. */
    UNDETERMINED(false);

    /** Read by the obfuscated loops; stays 0. */
    public static int flag;

    private final boolean skippable;

    private SequencerAction(boolean skippable)
    {
        this.skippable = skippable;
    }

    /**
     * @return true when the step shows nothing and may be passed over.
     */
    public boolean isSkippable()
    {
        return skippable;
    }

    /**
     * @return true for the two review steps.
     */
    public boolean isReview()
    {
        return this == BEGIN_TIMED_REVIEW || this == BEGIN_UNTIMED_REVIEW;
    }
}
