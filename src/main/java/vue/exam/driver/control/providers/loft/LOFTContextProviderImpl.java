package vue.exam.driver.control.providers.loft;

import com.vue.util.Validator;

import java.util.Random;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.eligibility.ContentMask;

/**
 * Gives a LOFT section its form-assembly session, made on the first request from the section's own
 * content: its children are the item pool, the selection node's {@link AttributeKey#SELECTION_NUMBER}
 * the form size, and the selection node's {@link AttributeKey#ORDER_PARAMETERS} node names the
 * content-area metadata key ({@link AttributeKey#METADATA_KEY}) and holds the constraints
 * ({@link AttributeKey#TEXT}). The items of the content mask count as seen before: the form takes them only when
 * the others do not suffice. A context that is never asked (not LOFT) builds nothing.
 */
public final class LOFTContextProviderImpl extends BaseServiceProvider implements LOFTContextProvider {

    private final Random random;
    private final ContentMask mask;
    private final ResourceContainer resources;
    private LoftSession session;

    /**
     * @param random the delivery's seeded random source; the form's seed is drawn from it
     * @param mask the content mask of the delivery
     * @param resources the resources of the messages of a failed assembly
     */
    public LOFTContextProviderImpl(Random random, ContentMask mask, ResourceContainer resources) {
        super(LOFTContextProvider.class);
        Validator.notNull("random", random);
        Validator.notNull("mask", mask);
        Validator.notNull("resources", resources);
        this.random = random;
        this.mask = mask;
        this.resources = resources;
    }

    @Override
    protected void onStart() {
        // the session is made when a LOFT ordering asks for it
    }

    @Override
    public synchronized LoftSession getLoftContext() {
        ensureStarted();
        if (session == null) {
            ContentNode node = getContext().getContentNode();
            ContentNode selection = (ContentNode) node.getAttribute(AttributeKey.SELECTION);
            ContentNode parameters = selection == null ? null
                    : (ContentNode) selection.getAttribute(AttributeKey.ORDER_PARAMETERS);
            if (parameters == null) {
                throw new IllegalStateException("No LOFT order parameters for " + node.getContentName());
            }
            Integer size = (Integer) selection.getAttribute(AttributeKey.SELECTION_NUMBER);
            session = new ItemSelector(random, random.nextLong(),
                    (String) parameters.getAttribute(AttributeKey.METADATA_KEY), mask, resources)
                    .addItems(getContext(), node.getChildren())
                    .setSelectionNumber(size == null ? node.childCount() : size)
                    .setLoftSettings((String) parameters.getAttribute(AttributeKey.TEXT));
        }
        return session;
    }
}
