package vue.exam.driver.control.providers.loft;

import com.vue.exam.geck.constraint.StatisticalConstraint;
import com.vue.exam.geck.item.ContentAreaConstraints;
import com.vue.exam.geck.item.Item;
import com.vue.exam.geck.validation.ConstraintValidator;

import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderContext;

/**
 * Assembles a linear-on-the-fly (LOFT) form: the item pools of the sections are added, the
 * constraints loaded, and the first request for items selects the whole form at once; each section
 * then gets its share.
 *
 * @see ItemSelector
 */
public interface LoftSession
{
    /**
     * Adds the item pool of a section.
     *
     * @param context the context of the section
     * @param items the item nodes of the section
     * @return this session
     */
    LoftSession addItems(ProviderContext context, List<ContentNode> items);

    /**
     * Adds to the number of items the form holds.
     *
     * @return this session
     */
    LoftSession setSelectionNumber(int selectionNumber);

    /**
     * @param xml the form assembly constraints
     * @return this session
     */
    LoftSession setLoftSettings(String xml);

    /**
     * @return true once the constraints are loaded
     */
    boolean isComplete();

    /**
     * @param contentAreaName a content area
     * @return true if the constraints order the delivery of the area's items
     */
    boolean hasLoftSettings(String contentAreaName);

    /**
     * Selects the form on the first call.
     *
     * @param context the context of a section added
     * @return the selected items of that section
     */
    List<ContentNode> getItems(ProviderContext context);

    /**
     * @return the items of the form, or <code>null</code> before the selection
     */
    List<Item> getSelectedItems();

    /**
     * Checks the constraints against the items added.
     *
     * @param severity the lowest message priority ordinal reported
     * @return the validator holding the messages
     */
    ConstraintValidator getConstraintValidator(int severity);

    List<StatisticalConstraint> getConstraints();

    ContentAreaConstraints getContentAreaConstraints2();
}
