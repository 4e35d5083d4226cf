/*
 * Abstract base for orderings that subclasses define through a type code, an apply step taking an
 * OrderingContext, and an entry list. It also provides a shared static test of whether a node's
 * metadata value matches a given string. The test looks the value up by the node's content key,
 * falls back to the SYS_NODE_KEY attribute, and treats a missing value as an error.
 */
package vue.exam.driver.control.providers.ordering;

import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.filter.FilteredEntry;

public abstract class MetadataMatchOrdering {

    abstract int getOrderingType();

    abstract void apply(OrderingContext itemSectionOrdering);

    abstract List<OrderedItem> getEntries();

    /**
     * Matches case-insensitively against either a single String value or any element of a List
     * value; any other value type yields false. For entry "math", a value "MATH" or a list ["art",
     * "Math"] matches. List elements must be Strings, or the cast fails.
     */
    protected static boolean matchesMetadata(String entry,
                                             FilteredEntry itemSection,
                                             String metadataKey,
                                             MetadataStore metadata) {
        Object metadataValue = metadata.lookupValue(
                resolveContentKey(itemSection.getNode()), metadataKey);
        // A missing value is treated as an error rather than a non-match, and the message names
        // the node and the key.
        if (null == metadataValue) {
            throw new IllegalStateException(String.format(messageFormat, itemSection.getNode().getContentName(), metadataKey));
        }
        if (metadataValue instanceof String && entry.equalsIgnoreCase((String)metadataValue)) {
            return true;
        }
        if (metadataValue instanceof List) {
            for (Object mValue : (List<?>)metadataValue) {
                if (entry.equalsIgnoreCase((String)mValue)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ContentKey resolveContentKey(ContentNode node) {
        ContentKey key = node.getContentKey();
        // A node without a content key falls back to the key stored in its SYS_NODE_KEY attribute,
        // which may itself be null.
        if (key == null) {
            key = (ContentKey)node.getAttribute(AttributeKey.SYS_NODE_KEY);
        }
        return key;
    }

    /**
     * Built once at class load and used with String.format, which receives the node's content name
     * and the metadata key.
     */
    private static final String messageFormat;

    static {
        messageFormat = decode("");
    }

    // Reverses the XOR encoding of the stored string.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // The key is picked by character position modulo five, and XOR with the same key
            // restores each character.
            switch (index % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
