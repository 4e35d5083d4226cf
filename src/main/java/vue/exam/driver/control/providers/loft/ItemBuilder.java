package vue.exam.driver.control.providers.loft;

import com.vue.exam.geck.item.ContentArea;
import com.vue.exam.geck.item.DefaultItem;
import com.vue.exam.geck.item.EligibilityFilter;
import com.vue.exam.geck.item.Item;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;

/**
 * Builder for {@link Item} entities.
 * <p>
 * Builds a {@link Set} of distinct {@link Item}s from the provided
 * {@link ContentNode}s. Determines the item/enemy links from metadata.
 * </p>
 */
public class ItemBuilder
{

    /**
     * The {@link String} key by which a list of enemy ids is read from each
     * {@link ContentNode}'s metadata.
     */
    private static final String ITEM_LINKS_KEY;

    /**
     * Masked string constants, unmasked when the class is loaded.
     */
    private static final String[] STRINGS;

    static
    {
        ITEM_LINKS_KEY = decode("");
        STRINGS = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    }

    /**
     * The {@link List} of {@link ContentNode}s from which {@link Item}s are
     * built.
     */
    private final List<ContentNode> nodes;

    /**
     * The metadata key under which the content areas of each item are stored.
     */
    private final String itemId;

    /**
     * Used to read the id's of the item and its area's from the associated
     * {@link ContentNode}'s metadata.
     */
    private final MetadataStore metadataStore;

    /**
     * Constructor.
     * 
     * @param itemId
     *            metadata key of the content areas related to a
     *            {@link ContentNode}
     * @param metadataStore
     *            {@link MetadataStore} for retrieving metadata of
     *            this entity.
     * @param nodes
     *            {@link ContentNode}s from which to build the items.
     * @param itemDistributor
     *            an {@link EligibilityFilter}; only checked, not kept.
     */
    public ItemBuilder(String itemId, MetadataStore metadataStore, List<ContentNode> nodes, EligibilityFilter itemDistributor)
    {
        Validator.notEmpty(STRINGS[3], itemId);
        Validator.notNull(STRINGS[5], metadataStore);
        Validator.notNull(STRINGS[6], nodes);
        Validator.notNull(STRINGS[4], itemDistributor);

        this.itemId = itemId;
        this.metadataStore = metadataStore;
        this.nodes = nodes;
    }

    /**
     * Reverses the XOR masking of a string constant.
     * 
     * @param encoded
     *            the masked text.
     * @return the unmasked, interned text.
     */
    private static String decode(String encoded)
    {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            final int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 74;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * Determines the content areas from the item's metadata.
     * 
     * @param node
     *            the {@link ContentNode} with metadata.
     * @return a {@link List} of {@link ContentArea}s.
     */
    private List<ContentArea> getContentAreas(ContentNode node)
    {
        Validator.notNull(STRINGS[1], node);

        final List<ContentArea> contentAreas = new ArrayList<ContentArea>();
        final Map<String, Object> md = metadataStore.getAllMetadata(ItemBuilder.getContentKeyOf(node));
        Object areas = md.get(itemId);

        if (areas == null)
        {
            throw new IllegalArgumentException(String.format(STRINGS[2], ItemBuilder.getNodeName(node)));
        }
        else if (areas instanceof String)
        {
            contentAreas.add(new ContentArea((String) areas));
        } else if (List.class.isAssignableFrom(areas.getClass()) ) {
            for (Object area : (List) areas) {
                contentAreas.add(new ContentArea((String) area));
            }
        }

        return contentAreas;
    }

    /**
     * Returns content key any {@link ContentNode}.
     * 
     * @param node
     *            the node.
     * @return a {@link ContentKey}.
     */
    private static ContentKey getContentKeyOf(ContentNode node)
    {
        Validator.notNull(STRINGS[0], node);
        return (NodeType.REFERENCE) == node.getType() ? (ContentKey) node.getAttribute(AttributeKey.SYS_NODE_KEY) : node.getContentKey();
    }

    /**
     * Returns name of any {@link ContentNode}.
     * 
     * @param node
     *            the node.
     * @return a {@link String}.
     */
    public static String getNodeName(ContentNode node)
    {
        Validator.notNull(STRINGS[0], node);
        return (NodeType.REFERENCE) == node.getType() ? node.getAttribute(AttributeKey.SYS_NODE_NAME).toString() : node.getName();
    }

    /**
     * Tells whether the node is an item or refers to an item.
     * 
     * @param node
     *            the content node.
     * @return true for item nodes and item references.
     */
    private static boolean isItemNode(ContentNode node)
    {
        Validator.notNull(STRINGS[0], node);

        return NodeType.ITEM == node.getType() || NodeType.ITEM == node.getAttribute(AttributeKey.SYS_REF_TYPE);
    }

    /**
     * Returns a {@link Set} of {@link Item}s built from {@link ContentNode}s.
     * 
     * @return a {@link Set} of items.
     */
    Set<Item> buildItems()
    {
        final ArrayList<Item> items = new ArrayList<Item>(nodes.size());
        for (Iterator<ContentNode> i = nodes.iterator(); i.hasNext();)
        {
            final ContentNode node = (ContentNode) i.next();
            if (ItemBuilder.isItemNode(node)) {
                items.add(new DefaultItem( //
                        ItemBuilder.getNodeName(node), //
                        getContentAreas(node), //
                        getMetadataProperties(node) //
                )); //
            }
        }
        return new HashSet<Item>(items);
    }

    /**
     * Builds a {@link Map} of item ids to their enemy links defined by
     * metadata.
     * 
     * @return a {@link Map} where {@link String} ids are item ID and each
     *         value is a {@link List} of ID's its enemies.
     */
    Map<String, List<String>> getItemLinks()
    {
        final Map<String, List<String>> ItemLinks = new HashMap<String, List<String>>();
        for (Iterator<ContentNode> n = nodes.iterator(); n.hasNext();)
        {
            final ContentNode node = (ContentNode) n.next();

            if (ItemBuilder.isItemNode(node)) {
                final String itemId = ItemBuilder.getNodeName(node);
                final ContentKey key = node.getContentKey();
                final List<String> itemList = (List<String>) metadataStore.lookupValue(ItemBuilder.getContentKeyOf(node), ItemBuilder.ITEM_LINKS_KEY);

                if (itemList != null)
                {
                    ItemLinks.put(itemId, itemList);
                }
            }
        }
        return ItemLinks;
    }

    /**
     * Sets the enemies for each item in the {@link Map} on the
     * appropriate {@link Item}s.
     * 
     * @param items
     *            the {@link Set} of {@link Item}s.
     * @param links
     *            the map of item links from metadata.
     */
    static void linkEnemies(Set<Item> items, Map<String, List<String>> links)
    {
        for (Iterator<Item> i1 = items.iterator(); i1.hasNext();)
        {
            final Item interview1 = (Item) i1.next();
            final String id1 = interview1.getIdentity();

            if (links.containsKey(id1))
            {

                final List<Item> enemies = new ArrayList<Item> ();
                for (Iterator<Item> i2 = items.iterator(); i2.hasNext();)
                {
                    final Item interview2 = (Item) i2.next();

                    if (links.get(id1).contains(interview2.getIdentity()))
                    {

                        if (!interview1.getEnemies().contains(interview2))
                        {
                            enemies.add(interview2);
                        }

                    }
                }
                interview1.addEnemies(enemies);
            }
        }
    }

    /**
     * Returns Item metadata properties.
     * 
     * @param node
     *            the content node.
     * @return a {@link Map} in which each key is the metadata property and each
     *         respective value its associated metadata value.
     */
    private Map<String, String> getMetadataProperties(ContentNode node)
    {
        final Map<String, Object> md = metadataStore.getAllMetadata(ItemBuilder.getContentKeyOf(node));
        final Map<String, String> props = new HashMap();

        for (Iterator<String> k = md.keySet().iterator(); k.hasNext();)
        {
            final String key = k.next();
            if (itemId.equals(key))
            {
                continue;
            }
            Object value = md.get(key);
            if ( !Collection.class.isAssignableFrom(value.getClass())) {
                props.put(key, String.valueOf(value));
            }
        }
        return props;
    }
}
