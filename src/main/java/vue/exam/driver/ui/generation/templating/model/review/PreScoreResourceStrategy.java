/*
 * Supplies the texts and colours for a pre-score review screen. Each string is read from the
 * ResourceContainer given to the superclass, with the resource names picked from a table of
 * entries built once when the class loads. Item status labels are fetched the first time each
 * status is asked for and then kept in instance fields. Section summaries fill a template with
 * counts that PresentationalSection works out from its items. The totals add up per-section counts
 * across a set of sections.
 */
package vue.exam.driver.ui.generation.templating.model.review;

import com.vue.util.Validator;

import java.awt.Color;
import java.util.Set;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.ui.generation.templating.ColorFormatter;

public class PreScoreResourceStrategy extends AbstractReviewResourceStrategy
{
    /**
     * Label for COMPLETE items, null until getItemStatusLabel first sees that status and reused
     * afterwards, so a later change in the container is not picked up by this instance; the other
     * three label fields follow the same pattern.
     */
    private String completeStatusLabel;

    private String incompleteStatusLabel;

    /**
     * Resource name shared by every instance and passed as the first argument of all four status
     * label lookups; it is assigned in the static block below.
     */
    private static final String COMPLETE_STATUSES;

    private String seenStatusLabel;

    private String unseenStatusLabel;

    public PreScoreResourceStrategy(ResourceContainer container)
    {
        super(container);
    }

    @Override
    public String getDefaultReviewTitle()
    {
        // Both arguments are fixed table positions, so the entries read here depend on the order
        // in which the static block fills lookupStrings.
        return getContainer().getPropertyResource(lookupStrings[0], lookupStrings[1]);
    }

    @Override
    public String getInstructionText()
    {
        return getContainer().getPropertyResource(lookupStrings[0], lookupStrings[7]);
    }

    @Override
    public String getItemStatusForeground(Item item)
    {
        // Rejects a null item before its status is read, passing a table entry to the validator
        // along with it.
        Validator.notNull(lookupStrings[2], item);

        Color color;

        // Only COMPLETE gets the normal foreground; INCOMPLETE, SEEN, UNSEEN and any other status
        // get the highlighted colour, which ColorFormatter then turns into a string.
        if (ItemJournalEntry.CompleteStatus.COMPLETE.equals(item.getCompleteStatus()))
        {
            color = getForegroundColor();
        }
        else
        {
            color = getHighlightedForegroundColor();
        }

        return ColorFormatter.format(color);
    }

    @Override
    public String getItemStatusLabel(Item item)
    {
        Validator.notNull(lookupStrings[2], item);

        final ItemJournalEntry.CompleteStatus completeStatus = item.getCompleteStatus();
        // A null status makes this switch throw NullPointerException, as Java switches on enums
        // do, before any case is tried.
        switch (completeStatus)
        {
            case COMPLETE:
                // The first call for a status reads the resource and stores it; later calls return
                // the stored string without touching the container.
                if (completeStatusLabel == null)
                {
                    completeStatusLabel =
                            getContainer().getPropertyResource(COMPLETE_STATUSES, lookupStrings[26]);
                }
                return completeStatusLabel;
            case INCOMPLETE:
                if (incompleteStatusLabel == null)
                {
                    incompleteStatusLabel =
                            getContainer().getPropertyResource(COMPLETE_STATUSES, lookupStrings[29]);
                }
                return incompleteStatusLabel;
            case SEEN:
                if (seenStatusLabel == null)
                {
                    seenStatusLabel = getContainer().getPropertyResource(COMPLETE_STATUSES, lookupStrings[28]);
                }
                return seenStatusLabel;
            case UNSEEN:
                if (unseenStatusLabel == null)
                {
                    unseenStatusLabel = getContainer().getPropertyResource(COMPLETE_STATUSES, lookupStrings[25]);
                }
                return unseenStatusLabel;
            // A status outside the four cases leaves the switch and reaches the exception below,
            // whose message ends with the status name.
            default:
                break;

        }

        throw new IllegalStateException(lookupStrings[27] + completeStatus.name());
    }

    @Override
    public String getNegativeCountLabel()
    {
        // Uses the same first table entry as getPositiveCountLabel, so the two labels come from
        // one resource group; they pair with getTotalNegativeCount and getTotalPositiveCount.
        return getContainer().getPropertyResource(lookupStrings[4], lookupStrings[6]);
    }

    @Override
    public String getPositiveCountLabel()
    {
        return getContainer().getPropertyResource(lookupStrings[4], lookupStrings[3]);
    }

    @Override
    public String getPresentationalSectionSummary(PresentationalSection presentationalSection)
    {
        Validator.notNull(lookupStrings[20], presentationalSection);

        final int numberOfItems = presentationalSection.getItemCount();
        final int numberOfQuestions = presentationalSection.getQuestionCount();
        final int numberIncompleteQuestions = presentationalSection.getIncompleteCount();
        final int numberUnseenQuestions = presentationalSection.getUnseenCount();

        final String numberOfItemsStr = getItemCountLabel(numberOfItems);
        final String numberOfQuestionsStr = getQuestionCountLabel(numberOfQuestions);
        final String numberIncompleteQuestionsStr =
                generateExpandedCountString(numberIncompleteQuestions, lookupStrings[19], lookupStrings[24], lookupStrings[16]);
        final String numberUnseenQuestionsStr =
                generateExpandedCountString(numberUnseenQuestions, lookupStrings[15], lookupStrings[14], lookupStrings[11]);
        // The unresponded figure adds the unseen and incomplete counts, so a section with 2
        // incomplete and 3 unseen items reports 5.
        final String numberUnresponed =
                generateExpandedCountString(numberUnseenQuestions + numberIncompleteQuestions, lookupStrings[10],
                        lookupStrings[12], lookupStrings[18]);

        // Each replace works on the result of the one before, so a count string that happened to
        // contain a later placeholder would be replaced in turn; keep that in mind if the order
        // changes.
        final String summary =
                getContainer().getPropertyResource(lookupStrings[22], lookupStrings[9])
                        .replace(lookupStrings[17], numberOfItemsStr)
                        .replace(lookupStrings[13], numberOfQuestionsStr)
                        .replace(lookupStrings[8], numberIncompleteQuestionsStr)
                        .replace(lookupStrings[23], numberUnseenQuestionsStr)
                        .replace(lookupStrings[21], numberUnresponed);

        return summary;
    }

    @Override
    public int getTotalNegativeCount(Set<PresentationalSection> sections)
    {
        Validator.notNull(lookupStrings[5], sections);

        // An empty set gives 0; each section counts the items whose isComplete is false.
        int total = 0;

        for (PresentationalSection section : sections)
        {
            total += section.getIncompleteCount();
        }

        return total;
    }

    @Override
    public int getTotalPositiveCount(Set<PresentationalSection> sections)
    {
        Validator.notNull(lookupStrings[5], sections);

        int total = 0;

        for (PresentationalSection section : sections)
        {
            // Because the negative count uses !isComplete on the same items, the two totals always
            // add up to the total item count, e.g. 4 items with 3 complete give 3 here and 1 for
            // the negative total.
            total += section.getCompleteCount();
        }

        return total;
    }

    @Override
    public boolean isSelectedForReview(boolean isItemSelected, boolean isDefaultVisible)
    {
        // Default visibility has no effect here; only the item's own selection decides.
        return isItemSelected;
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked)
    {
        // Each character is XORed with the key for its position modulo 5, e.g. position 7 uses the
        // remainder-2 key; applying the same XOR again restores the input.
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            final int key;
            switch (i % 5)
            {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    private static final String[] lookupStrings;
    static {
        COMPLETE_STATUSES = decode("");
        // Thirty entries, and the methods above use every index from 0 to 29, so inserting or
        // reordering entries would shift every lookup.
        lookupStrings = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }
}
