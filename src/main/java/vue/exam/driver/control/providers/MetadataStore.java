package vue.exam.driver.control.providers;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.util.CaseInsensitiveMap;

public class MetadataStore extends BaseServiceProvider {

    /**
     * Metadata stored by ContentKey for easy lookup of the item we're trying to associate metadata with and then by
     * metadata key.
     */
    private  Map<ContentKey, CaseInsensitiveMap<String, Object>> entriesByKey = new HashMap<ContentKey, CaseInsensitiveMap<String, Object>>();

    /**
     * Encoded message strings, decoded when the class is loaded.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    /**
     * Decodes a string by XOR-ing each character with a key that repeats every five characters.
     *
     * @param encoded Encoded text.
     * @return Decoded, interned text.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates a MetadataStore service registered under the MetadataStore class.
     */
    public MetadataStore() {
        super(MetadataStore.class);
    }

    /**
     * Copies all of the metadata from the content node and inserts it into this service, merging it with any conflicting metadata.
     *
     * @param content Content to collect metadata from.
     */
    public void mergeMetadata(ContentNode content) {
        Map<ContentKey, CaseInsensitiveMap<String, Object>> items = collectMetadata(content);
        if (!items.isEmpty()) {
            for (Map.Entry<ContentKey, CaseInsensitiveMap<String, Object>> entry : items.entrySet()) {
                CaseInsensitiveMap<String, Object> dest = entriesByKey.get(entry.getKey());
                if (dest == null) {
                    entriesByKey.put(entry.getKey(), entry.getValue());
                    continue;
                }

                dest.putAll(entry.getValue());
            }
        }
    }

    /** Reads metadata from the content array and populates the specified map.
     *
     * @param contents Content array.
     * @param metadata Map to store metadata in.
     */
    private static void populateMetadata(ContentNode[] contents, Map<ContentKey, CaseInsensitiveMap<String, Object>> metadata) {
        Validator.notNull(strings[0], contents);
        Validator.notNull(strings[1], metadata);
        for (ContentNode item : contents) {
            Object value = item.getAttribute(AttributeKey.METADATA_VALUEINT);
            if (value != null || (value = item.getAttribute(AttributeKey.METADATA_VALUEDBL)) != null
                    || (value = item.getAttribute(AttributeKey.METADATA_VALUE)) != null
                    || (value = item.getAttribute(AttributeKey.METADATA_VALUELIST)) != null
                    || (value = item.getAttribute(AttributeKey.METADATA_VALUEMAP)) != null) {
                ContentKey itemRefKey = (ContentKey) item.getAttribute(AttributeKey.METADATA_REFKEY);
                CaseInsensitiveMap<String, Object> entry = metadata.get(itemRefKey);
                if (entry == null) {
                    entry = new CaseInsensitiveMap<String, Object>();
                    metadata.put(itemRefKey, entry);
                }
                entry.put((String) item.getAttribute(AttributeKey.METADATA_KEY), value);
            }
        }
    }

    /**
     * Collects up values by walking from this context up to the root, adding the elements of every collection
     * value stored under the metadata key for the item. Values of the nearest context come first.
     *
     * @param itemKey Key to find all values for.
     * @param metadataKey Metadata key to retrieve values with.
     * @return List of values.
     */
    public List collectValues(ContentKey itemKey, String metadataKey) {
        if (itemKey == null) {
            throw new IllegalArgumentException(strings[2]);
        }

        if (metadataKey == null) {
            throw new IllegalArgumentException(strings[3]);
        }

        ensureStarted();

        List items = new ArrayList();

        ProviderContext context = getContext();
        while (context != null) {
            MetadataStore store = (MetadataStore) context.getProvider(getProviderClass());
            if (store != null) {
                CaseInsensitiveMap<String, Object> metadata = store.entriesByKey.get(itemKey);
                if (metadata != null && metadata.containsKey(metadataKey)) {
                    Object value = metadata.get(metadataKey);
                    if (value instanceof Collection) {
                        items.addAll((Collection) value);
                    }
                }
            }

            context = context.getParent();
        }

        return items;
    }

    /**
     * Gets all metadata associated with an item content. Local values are taken first, then values from the parent
     * contexts are added for keys that are not set yet, so the nearest value wins.
     *
     * @see #collectValues(vue.exam.core.content.ContentKey, String)
     *
     * @param itemKey Item to lookup metadata for.
     * @return Key/value pairs.
     */
    public Map<String, Object> getAllMetadata(ContentKey itemKey) {
        if (itemKey == null) {
            throw new IllegalArgumentException(strings[2]);
        }

        ensureStarted();

        Map<String, Object> metadata = new CaseInsensitiveMap<String, Object>();

        if (entriesByKey.containsKey(itemKey)) {
            metadata.putAll(entriesByKey.get(itemKey));
        }

        ProviderContext context = getContext().getParent();
        while (context != null) {
            MetadataStore store = (MetadataStore) context.getProvider(getProviderClass());
            if (store != null) {
                Map<String, Object> contextMeta = store.getAllMetadata(itemKey);

                for (String key : contextMeta.keySet()) {
                    Object value = contextMeta.get(key);

                    if (!metadata.containsKey(key)) {
                        metadata.put(key, value);
                    }
                }
            }

            context = context.getParent();
        }

        return metadata;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getProviderName() {
        return getClass().getName();
    }

    /**
     * Searches for metadata in the specified item's metadata list, falling back to the parent context.
     *
     * @param key Content to search.
     * @param metaKey key to look up.
     * @return Lookup value or null if not available.
     */
    public Object lookupValue(ContentKey key, String metaKey) {
        if (key == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        if (metaKey == null) {
            throw new IllegalArgumentException(strings[3]);
        }

        // Lookup value for the key specified
        ensureStarted();

        Map<String, Object> entry = entriesByKey.get(key);
        if (entry != null && entry.containsKey(metaKey)) {
            return entry.get(metaKey);
        }

        // At this point we could not locate the meta key. Check the parents.
        ProviderContext context = getContext().getParent();
        if (context == null) {
            return null;
        }

        MetadataStore parent = (MetadataStore) context.getProvider(getProviderClass());
        if (parent == null) {
            return null;
        }

        return parent.lookupValue(key, metaKey);
    }

    /**
     * Expands metadata on start.
     */
    @Override
    protected void onStart() {
        entriesByKey = collectMetadata(getContext().getContentNode());
    }

    /**
     * Collects up all metadata from this content. If the content is a root node, the assessment metadata is
     * collected as well.
     *
     * @param content Content to collect from.
     * @return All metadata for the content.
     */
    public static Map<ContentKey, CaseInsensitiveMap<String, Object>> collectMetadata(ContentNode content) {
        Map<ContentKey, CaseInsensitiveMap<String, Object>> metadata = new HashMap<ContentKey, CaseInsensitiveMap<String, Object>>();

        if (content.getParent() == null) {
            // This is a root node. Collect assessment metadata
            ContentNode[] assessmentMetadata = (ContentNode[]) content.getAttribute(AttributeKey.ASSESSMENT_METADATA);
            if (assessmentMetadata != null) {
                populateMetadata(assessmentMetadata, metadata);
            }
        }

        ContentNode[] childMetadata = (ContentNode[]) content.getAttribute(AttributeKey.CHILD_METADATA);
        if (childMetadata != null) {
            populateMetadata(childMetadata, metadata);
        }
        return metadata;
    }

}
