/*
 * Holds the settings of one review request: target context, review type, optional label, enabled
 * flag and a non-negative time limit, all fixed at construction. Equality and hashing use only the
 * target, so two requests for the same context but with different review types are equal.
 * getTimingMode looks up the review type in a static table that maps the PRESCORE, POSTSCORE and
 * COMMENT review types to their timing modes, and it throws for any other type.
 */
package vue.exam.driver.control.sequencing;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.ReviewType;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.timing.TimingMode;

public final class ReviewRequest
{
    /**
     * Creates a new ReviewRequest.
     */
    public ReviewRequest(ProviderContext p_iTarget, ReviewType p_iReviewType, String p_sUserLabel,
            boolean p_bEnabled, long p_lTimeLimit)
    {
        // Target and review type must be non-null and the time limit must not be negative; the
        // label is not checked and may be null.
        Validator.notNull(strings[2], p_iTarget);
        Validator.notNull(strings[1], p_iReviewType);
        Validator.notNegative(strings[3], p_lTimeLimit);
        this.target = p_iTarget;
        this.reviewType = p_iReviewType;
        this.label = p_sUserLabel;
        this.enabled = p_bEnabled;
        this.timeLimit = p_lTimeLimit;
    }


    @Override
    public boolean equals(Object p_oOther)
    {
        if (p_oOther == this)
            return true;

        boolean l_bEquals = false;
        // Comparing classes with getClass means only another ReviewRequest can be equal; the class
        // is final, so no subclass can exist.
        if (p_oOther != null && p_oOther.getClass() == this.getClass())
        {
            ReviewRequest l_iOther = (ReviewRequest) p_oOther;
            // Only targets are compared: a PRESCORE and a COMMENT request on the same context are
            // equal, while label, type, limit and flag are ignored.
            l_bEquals = (this.target == l_iOther.target) || (this.target != null && this.target.equals(l_iOther.target));
        }
        return l_bEquals;
    }


    public long getTimeLimit()
    {
        return this.timeLimit;
    }


    public ProviderContext getTarget()
    {
        return this.target;
    }


    public String getLabel()
    {
        return this.label;
    }


    public ReviewType getReviewType()
    {
        return this.reviewType;
    }


    @Override
    public int hashCode()
    {
        // Consistent with equals because it uses only the target; the result is the target's hash
        // plus 629, wrapping on int overflow.
        return 37*17+this.target.hashCode();
    }


    public boolean isEnabled()
    {
        return this.enabled;
    }


    public TimingMode getTimingMode()
    {
        // A review type missing from the table raises IllegalStateException with the type appended
        // to the message.
        TimingMode l_iTimingMode = TIMING_MODES.get(this.reviewType);
        if (l_iTimingMode == null)
        {
            throw new IllegalStateException(strings[0] + this.reviewType);
        }
        else
        {
            return l_iTimingMode;
        }
    }
    private final ProviderContext target;
    private final String label;
    private final long timeLimit;
    private final boolean enabled;
    private final ReviewType reviewType;
    private static final Map<ReviewType, TimingMode> TIMING_MODES;
    private static final String[] strings;

    // Decodes the obfuscated message strings of this class, then fills the timing table.
    static
    {
        String[] l_asEncoded = { "", "", "", "" };
        String[] l_asDecoded = new String[l_asEncoded.length];
        for (int l_iIndex = 0; l_iIndex < l_asEncoded.length; l_iIndex++)
        {
            char[] l_acChars = l_asEncoded[l_iIndex].toCharArray();
            int l_iPos = 0;
            while (l_iPos < l_acChars.length)
            {
                int l_iKey;
                switch (l_iPos % 5)
                {
                case 0:
                    l_iKey = 124;
                    break;
                case 1:
                    l_iKey = 79;
                    break;
                case 2:
                    l_iKey = 56;
                    break;
                case 3:
                    l_iKey = 111;
                    break;
                default:
                    l_iKey = 112;
                    break;
                }
                l_acChars[l_iPos] = (char) (l_acChars[l_iPos] ^ l_iKey);
                l_iPos++;
            }
            l_asDecoded[l_iIndex] = new String(l_acChars).intern();
        }
        strings = l_asDecoded;
        // The table is filled once here, after the message array is set, with three entries, and
        // it is only read afterwards through getTimingMode.
        TIMING_MODES = new HashMap<ReviewType, TimingMode>(10);
        TIMING_MODES.put(ReviewType.PRESCORE, TimingMode.PRE_SCORE_REVIEW_TIMING);
        TIMING_MODES.put(ReviewType.POSTSCORE, TimingMode.POST_SCORE_REVIEW_TIMING);
        TIMING_MODES.put(ReviewType.COMMENT, TimingMode.COMMENT_REVIEW_TIMING);
    }
}
