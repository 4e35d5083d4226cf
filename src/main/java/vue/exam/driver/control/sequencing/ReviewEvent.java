package vue.exam.driver.control.sequencing;

import com.vue.util.Validator;

import vue.exam.core.content.ReviewType;
import vue.exam.driver.control.providers.ProviderContext;

/**
 * The journal entry of a review: the request it was started with and when it
 * started.
 */
public final class ReviewEvent extends ActionJournalEntry
{
    private final ReviewRequest request;
    private final long startTime;

    /**
     * @param request the review asked for
     * @param context the provider context of the reviewed section
     * @param action {@link SequencerAction#BEGIN_TIMED_REVIEW} or {@link SequencerAction#BEGIN_UNTIMED_REVIEW}
     * @param startTime the clock time the review started at
     */
    public ReviewEvent(ReviewRequest request, ProviderContext context, SequencerAction action, long startTime)
    {
        super(context, review(action), startTime);
        Validator.notNull("request", request);
        this.request = request;
        this.startTime = startTime;
        setTimingMode(request.getTimingMode());
    }

    private static SequencerAction review(SequencerAction action)
    {
        if (action == null || !action.isReview()) {
            throw new IllegalArgumentException("Not a review action: " + action);
        }
        return action;
    }

    public ReviewRequest getRequest()
    {
        return request;
    }

    /** @return the kind of review (pre-score, post-score, comment). */
    public ReviewType getReviewMode()
    {
        return request.getReviewType();
    }

    public long getStartTime()
    {
        return startTime;
    }

    /** @return the start time plus the time spent in the review. */
    public long getEndTime()
    {
        return startTime + getTotalTime();
    }

    @Override
    public String toString()
    {
        return getAction() + "[" + request.getReviewType() + ", " + getTotalTime() + "]";
    }
}
