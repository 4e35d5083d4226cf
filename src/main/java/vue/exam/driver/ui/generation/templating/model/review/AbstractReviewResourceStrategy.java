package vue.exam.driver.ui.generation.templating.model.review;

import com.vue.util.Validator;

import java.awt.Color;
import java.text.MessageFormat;

import vue.exam.core.resource.ResourceContainer;

/**
 * The part of the review resource strategies that reads the resources of the review screen: its
 * colours, the header of a section and the counted labels ("1 item", "3 items"). A counted label
 * is a property resource of {@link #CATEGORY} per count form (none, one, many) in which
 * {@code {0}} stands for the count.
 */
public abstract class AbstractReviewResourceStrategy implements ReviewResourceStrategy
{
    /** The resource category of the review screen. */
    protected static final String CATEGORY = "Review";

    private final ResourceContainer container;

    /**
     * @param container the resources of the review screen
     */
    protected AbstractReviewResourceStrategy(ResourceContainer container)
    {
        Validator.notNull("container", container);
        this.container = container;
    }

    /** @return the resources of the review screen */
    protected ResourceContainer getContainer()
    {
        return container;
    }

    /** @return the colour of the texts of items that need no attention */
    protected Color getForegroundColor()
    {
        return container.getColorResource(CATEGORY, "foreground", false);
    }

    /** @return the colour of the texts of items that need attention */
    protected Color getHighlightedForegroundColor()
    {
        return container.getColorResource(CATEGORY, "highlightedForeground", false);
    }

    /** @return the counted label of a number of items */
    protected String getItemCountLabel(int count)
    {
        return generateExpandedCountString(count, "itemCountNone", "itemCountOne", "itemCountMany");
    }

    /** @return the counted label of a number of questions */
    protected String getQuestionCountLabel(int count)
    {
        return generateExpandedCountString(count, "questionCountNone", "questionCountOne", "questionCountMany");
    }

    /**
     * @param count the count
     * @param noneKey the property of the label for 0
     * @param oneKey the property of the label for 1
     * @param manyKey the property of the label for more
     * @return the label of the count's form with the count put in for {@code {0}}
     * @throws IllegalArgumentException if the count is negative
     */
    protected String generateExpandedCountString(int count, String noneKey, String oneKey, String manyKey)
    {
        if (count < 0)
        {
            throw new IllegalArgumentException("Negative count " + count);
        }
        final String key = count == 0 ? noneKey : count == 1 ? oneKey : manyKey;
        final String pattern = container.getPropertyResource(CATEGORY, key);
        return pattern == null ? String.valueOf(count) : MessageFormat.format(pattern, count);
    }

    /**
     * @return the section header resource with {@code {0}} replaced by the title; the title itself if there
     * is no such resource
     */
    @Override
    public String getPresentationalSectionHeader(String header)
    {
        final String pattern = container.getPropertyResource(CATEGORY, "sectionHeader");
        return pattern == null ? header : MessageFormat.format(pattern, header);
    }
}
