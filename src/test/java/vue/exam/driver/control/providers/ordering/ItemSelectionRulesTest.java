/*
 * Tests orderings and the content filter they draw from, using an assessment built in memory with
 * one section of numbered items. context wires a provider context with a metadata store and a root
 * content filter, each configured and started. The filter sits over an exam store proxy that
 * resolves each reference to itself. deliver drives a RandomOrdering from a seeded Random, calling
 * getNode and then finish until getNode returns null. The tests check eligibility after detaching
 * an item, reproducible order, subset size, masked items, exclusion of a registered item and
 * percentage content balancing between two areas.
 */
package vue.exam.driver.control.providers.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.RandomContentSelector;
import vue.exam.driver.control.providers.eligibility.ContentMask;
import vue.exam.driver.control.providers.eligibility.ContentMaskEntry;
import vue.exam.driver.control.providers.eligibility.ContentMaskSerializer;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.EligibilityRegistryImpl;
import vue.exam.driver.control.providers.eligibility.Exclusion;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;
import vue.exam.driver.control.providers.eligibility.filter.RootContentFilter;

/**
 * The selection rules of the orderings over a real content filter: random order from a seed,
 * masked items, content balancing.
 */
public class ItemSelectionRulesTest {

    /**
     * The metadata key naming each item's content area, shared by exam and the balancer.
     */
    private static final String AREA_KEY = "area";

    /** An exam store holding nothing beyond the given nodes: references resolve to themselves. */
    private static ExamStore emptyStore() {
        // readReferencedContent returns its argument, array-returning methods give empty arrays,
        // boolean methods false, and all others null.
        return (ExamStore) Proxy.newProxyInstance(ExamStore.class.getClassLoader(), new Class<?>[] { ExamStore.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("readReferencedContent")) {
                        return args[0];
                    }
                    Class<?> type = method.getReturnType();
                    return type.isArray() ? Array.newInstance(type.getComponentType(), 0)
                            : type == boolean.class ? Boolean.FALSE : null;
                });
    }

    private static ContentNode node(NodeType type, String name) {
        // Name and content key are the same string, so item I3 has content key I3.
        return new ContentNode(type, name, new ContentKey(name), "bank");
    }

    private static void add(ContentNode parent, ContentNode child) {
        // Sets the parent link and appends the child at the end, keeping I1..In in order.
        child.setParent(parent);
        parent.insertChild(child, parent.childCount());
    }

    /** An assessment with one section of items I1..In, the section selecting <var>selected</var> of them. */
    private static ContentNode exam(int items, Integer selected, String... areas) {
        ContentNode root = node(NodeType.ASSESSMENT, "A");
        ContentNode section = node(NodeType.SECTION, "S");
        add(root, section);
        ContentNode selection = new ContentNode(NodeType.SECTION, "selection");
        // A null selection number leaves the count unset; the tests that pass null get every item
        // back.
        selection.setAttribute(AttributeKey.SELECTION_NUMBER, selected);
        section.setAttribute(AttributeKey.SELECTION, selection);
        List<ContentNode> metadata = new ArrayList<ContentNode>();
        for (int i = 1; i <= items; i++) {
            add(section, node(NodeType.ITEM, "I" + i));
            // With no areas given, no metadata is made, and CHILD_METADATA becomes an empty array.
            if (areas.length > 0) {
                ContentNode entry = new ContentNode(NodeType.TEXT, "md" + i);
                entry.setAttribute(AttributeKey.METADATA_REFKEY, new ContentKey("I" + i));
                entry.setAttribute(AttributeKey.METADATA_KEY, AREA_KEY);
                // Areas are assigned in rotation: with math, math, verbal, I1 and I2 are math, I3
                // is verbal, I4 and I5 are math, and I6 is verbal.
                entry.setAttribute(AttributeKey.METADATA_VALUE, areas[(i - 1) % areas.length]);
                metadata.add(entry);
            }
        }
        root.setAttribute(AttributeKey.CHILD_METADATA, metadata.toArray(new ContentNode[metadata.size()]));
        return root;
    }

    /** The root context with a metadata store and a root content filter applying the mask. */
    private static ProviderContext context(ContentNode root, ContentMask mask) {
        ProviderContext context = new ProviderContext(root);
        MetadataStore metadata = new MetadataStore();
        context.addProvider(metadata);
        metadata.configure(context).start();
        RootContentFilter filter = new RootContentFilter(new SecondaryBeanFactory(), mask, emptyStore(),
                new RandomContentSelector());
        context.addProvider(filter);
        filter.configure(context).start();
        return context;
    }

    private static ContentMask mask(String... excluded) {
        ContentMask mask = new ContentMask(new ContentMaskSerializer());
        for (String name : excluded) {
            // Each named item is added as a SELECTED exclusion, with its other three fields null.
            mask.addEntry(new ContentMaskEntry(name, Exclusion.SELECTED, null, null, null));
        }
        return mask;
    }

    /** Delivers the section with a random ordering seeded as given and returns the item names. */
    private static List<String> deliver(long seed, int items, Integer selected, String... excluded) {
        ContentNode root = exam(items, selected);
        ProviderContext context = context(root, mask(excluded));
        RandomOrdering ordering = new RandomOrdering(new Random(seed));
        // The ordering starts on the section, the root's only child.
        ordering.start(root.getChildren().get(0), context);
        List<String> names = new ArrayList<String>();
        // Each item is finished before getNode is asked again, and a null item ends the loop.
        for (ContentNode item = ordering.getNode(); item != null; item = ordering.getNode()) {
            names.add(item.getName());
            ordering.finish();
        }
        return names;
    }

    @Test
    public void aDetachedItemLeavesItsSectionsEligibility() {
        ContentNode root = exam(5, null);
        EligibilityRegistryImpl registry = new EligibilityRegistryImpl(root, emptyStore());
        ContentNode section = root.getChildren().get(0);
        // Detaching the first of five items leaves four children under the section's eligibility
        // node.
        registry.detachChild(section, section.getChildren().get(0));
        assertEquals(4, registry.getNode(section.getContentKey()).getChildren().length);
    }

    @Test
    public void randomOrderIsReproducibleFromTheSeed() {
        List<String> first = deliver(42L, 8, null);
        assertEquals(first, deliver(42L, 8, null));
        // The same seed gives the same order, and eight distinct names mean each of the eight
        // items came exactly once.
        assertEquals(8, new HashSet<String>(first).size());

        // With a selection number of 3, three distinct items come out, in the same order for the
        // same seed.
        List<String> subset = deliver(7L, 8, 3);
        assertEquals(3, subset.size());
        assertEquals(subset, deliver(7L, 8, 3));
        assertEquals(3, new HashSet<String>(subset).size());
    }

    @Test
    public void maskedItemIsNeverChosen() {
        for (long seed = 1; seed <= 20; seed++) {
            // I2 and I4 are masked; over 20 seeds the other three are delivered once each,
            // compared after sorting since the order varies by seed.
            List<String> delivered = deliver(seed, 5, null, "I2", "I4");
            assertEquals(Arrays.asList("I1", "I3", "I5"), sorted(delivered));
            assertFalse(delivered.contains("I2"));
        }
    }

    @Test
    public void deliveredItemIsExcludedFromTheRestOfTheSection() {
        ContentNode root = exam(3, null);
        ProviderContext context = context(root, mask());
        ContentFilter filter = context.getProvider(ContentFilter.class);
        ContentNode section = root.getChildren().get(0);
        filter.addNode(section);
        ContentNode first = section.getChildren().get(0);
        // After I1 is registered it is no longer eligible while I2 stays eligible, and
        // selectEligible returns the two remaining items.
        filter.register(first);
        List<RankedCandidate> ranked = filter.wrapCandidates(section.getChildren());
        assertFalse(ranked.get(0).getEligibility().isEligible());
        assertTrue(ranked.get(1).getEligibility().isEligible());
        assertEquals(2, filter.selectEligible(section, Eligibility.NONE).size());
    }

    @Test
    public void contentBalancerServesTheAreaFurthestBelowItsPercentage() {
        ContentNode root = exam(6, null, "math", "math", "verbal");
        ProviderContext context = context(root, mask());
        ContentNode section = root.getChildren().get(0);
        ContentFilter filter = context.getProvider(ContentFilter.class);
        filter.addNode(section);
        List<RankedCandidate> candidates = filter.wrapCandidates(section.getChildren());

        PercentageContentBalancer balancer = new PercentageContentBalancer(AREA_KEY);
        // Each area has a share of 0.5 and a GDT item count of 0.
        balancer.load(context, new ContentNode[] { area("math", 0.5), area("verbal", 0.5) }, 0, candidates);

        List<String> areas = new ArrayList<String>();
        for (int n = 0; n < 4; n++) {
            // Each round takes the head of the pending list and completes it before the next
            // round, so each choice follows the areas served so far.
            List<OrderedItem> pending = balancer.getPending();
            ContentNode next = pending.get(0).getItem();
            areas.add(areaOf(next));
            balancer.complete(OrderingContext.of(next));
        }
        // equal shares: after each area served once, the one behind is served next
        assertEquals(2, count(areas, "math"));
        assertEquals(2, count(areas, "verbal"));
        // The first two picks come from different areas.
        assertTrue(!areas.get(0).equals(areas.get(1)));
    }

    private static ContentNode area(String key, double percentage) {
        ContentNode area = new ContentNode(NodeType.TEXT, key);
        area.setAttribute(AttributeKey.CONTENT_AREA_KEY, key);
        area.setAttribute(AttributeKey.CONTENT_AREA_PERCENTAGE, Double.valueOf(percentage));
        area.setAttribute(AttributeKey.CONTENT_AREA_GDT_ITEM_COUNT, Integer.valueOf(0));
        return area;
    }

    private static String areaOf(ContentNode item) {
        int index = Integer.parseInt(item.getName().substring(1));
        // Mirrors the rotation in exam: (index − 1) mod 3 = 2 is verbal, as for I3 and I6; all
        // others are math.
        return (index - 1) % 3 == 2 ? "verbal" : "math";
    }

    private static int count(List<String> values, String value) {
        int result = 0;
        for (String v : values) {
            if (v.equals(value)) {
                result++;
            }
        }
        return result;
    }

    private static List<String> sorted(List<String> values) {
        // Sorts a copy, so the delivered list keeps its order.
        List<String> result = new ArrayList<String>(values);
        Collections.sort(result);
        return result;
    }
}
