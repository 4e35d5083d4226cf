/*
 * Tests LOFT form assembly by ItemSelector on one section of six items. Metadata gives each item a
 * content area and gives two items an enemy list. assemble wires a provider context with a
 * metadata store and a root content filter, each added, configured and started, before the
 * selector takes the items. It then sets the selection numbers and the constraint XML on the
 * session and reads back the chosen item names. The tests check form size, enemy separation and
 * per-area limits over forty seeds, that equal seeds give equal forms, and that a later selection
 * number replaces an earlier one.
 */
package vue.exam.driver.control.providers.loft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderContext;
import vue.exam.driver.control.providers.RandomContentSelector;
import vue.exam.driver.control.providers.eligibility.ContentMask;
import vue.exam.driver.control.providers.eligibility.ContentMaskSerializer;
import vue.exam.driver.control.providers.eligibility.filter.RootContentFilter;

/**
 * A LOFT form assembled by {@link ItemSelector}: content area limits hold and enemy items are kept
 * apart; the same seed gives the same form.
 */
public class LoftFormAssemblyTest {

    /**
     * The metadata key holding each item's area; the selector is given the same key to read.
     */
    private static final String AREAS_KEY = "areas";
    /**
     * Each of areas A and B needs at least one and at most two items on the form.
     */
    private static final String CONSTRAINTS = "<constraints>"
            + "<contentArea name='A' min='1' max='2'/><contentArea name='B' min='1' max='2'/>"
            + "</constraints>";

    /**
     * readReferencedContent returns its argument unchanged; array-returning methods give empty
     * arrays, boolean methods false, and all others null.
     */
    private static <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (p, method, args) -> {
                    if (method.getName().equals("readReferencedContent")) {
                        return args[0];
                    }
                    Class<?> result = method.getReturnType();
                    return result.isArray() ? Array.newInstance(result.getComponentType(), 0)
                            : result == boolean.class ? Boolean.FALSE : null;
                }));
    }

    private static ContentNode metadata(String item, String key, Object value) {
        ContentNode entry = new ContentNode(NodeType.TEXT, item + '.' + key);
        entry.setAttribute(AttributeKey.METADATA_REFKEY, new ContentKey(item));
        entry.setAttribute(AttributeKey.METADATA_KEY, key);
        // A List value goes under METADATA_VALUELIST and anything else under METADATA_VALUE, so
        // enemy lists and areas land in different attributes.
        entry.setAttribute(value instanceof List ? AttributeKey.METADATA_VALUELIST : AttributeKey.METADATA_VALUE, value);
        return entry;
    }

    private static String enemiesKey() throws Exception {
        // Reads the private static ITEM_LINKS_KEY by reflection, so the enemy metadata uses the
        // same key name that ItemBuilder holds.
        Field field = ItemBuilder.class.getDeclaredField("ITEM_LINKS_KEY");
        field.setAccessible(true);
        return (String) field.get(null);
    }

    /**
     * Items I1..I6: I1-I3 in area A, I4-I6 in area B; I1 and I2 are enemies, so are I4 and I5. Each selection number
     * is set in turn, as a caller correcting it would.
     */
    private static List<String> assemble(long seed, int... selectionNumbers) throws Exception {
        ContentNode section = new ContentNode(NodeType.SECTION, "S", new ContentKey("S"), "bank");
        List<ContentNode> metadata = new ArrayList<ContentNode>();
        for (int i = 1; i <= 6; i++) {
            ContentNode item = new ContentNode(NodeType.ITEM, "I" + i, new ContentKey("I" + i), "bank");
            // The parent link is set and the item appended at the end, keeping I1..I6 in order.
            item.setParent(section);
            section.insertChild(item, section.childCount());
            metadata.add(metadata("I" + i, AREAS_KEY, i <= 3 ? "A" : "B"));
        }
        metadata.add(metadata("I1", enemiesKey(), Arrays.asList("I2")));
        metadata.add(metadata("I4", enemiesKey(), Arrays.asList("I5")));
        section.setAttribute(AttributeKey.CHILD_METADATA, metadata.toArray(new ContentNode[metadata.size()]));

        ProviderContext context = new ProviderContext(section);
        MetadataStore store = new MetadataStore();
        context.addProvider(store);
        // The store is configured and started before the filter is added to the same context.
        store.configure(context).start();
        RootContentFilter filter = new RootContentFilter(new SecondaryBeanFactory(),
                new ContentMask(new ContentMaskSerializer()), proxy(ExamStore.class), new RandomContentSelector());
        context.addProvider(filter);
        filter.configure(context).start();

        ItemSelector selector = new ItemSelector(new Random(), seed, AREAS_KEY, proxy(ResourceContainer.class));
        LoftSession session = selector.addItems(context, section.getChildren());
        // Each number is set in turn, so with 2 then 3 the session is left with 3.
        for (int number : selectionNumbers) {
            session.setSelectionNumber(number);
        }
        // The constraints are set after the selection numbers.
        session.setLoftSettings(CONSTRAINTS);
        List<String> names = new ArrayList<String>();
        for (ContentNode node : selector.getItems(context)) {
            names.add(node.getName());
        }
        return names;
    }

    @Test
    public void enemyItemsAreKeptApartAndAreaLimitsHold() throws Exception {
        for (long seed = 1; seed <= 40; seed++) {
            // Four items with at most two per area, taken from areas of three items each, means
            // exactly two from each area; since I1 and I2 are enemies, A's pair must be I3 and one
            // of them.
            List<String> form = assemble(seed, 4);
            assertEquals(4, form.size());
            assertFalse(form.toString(), form.contains("I1") && form.contains("I2"));
            assertFalse(form.toString(), form.contains("I4") && form.contains("I5"));
            int inA = 0;
            for (String name : form) {
                // The number after "I" tells the area: 1 to 3 are A, 4 to 6 are B.
                inA += Integer.parseInt(name.substring(1)) <= 3 ? 1 : 0;
            }
            assertEquals(form.toString(), 2, inA);
        }
    }

    @Test
    public void sameSeedGivesTheSameForm() throws Exception {
        // The same seed and selection number give the same names in the same order.
        assertEquals(assemble(11L, 3), assemble(11L, 3));
        assertTrue(assemble(5L, 3).size() == 3);
    }

    @Test
    public void aSelectionNumberSetAgainReplacesTheFirst() throws Exception {
        // Setting 2 then 3 yields three items, the later number.
        assertEquals(3, assemble(7L, 2, 3).size());
    }
}
