/*
 * Splits an attribute value into a group and a key at its last dot, for ResourceImageConverter to
 * hand to a loader. parse rejects a value with no dot, a leading dot or a trailing dot, and the
 * constructor rejects empty parts. parse also reads IconResolver.flag and increments the shared
 * Event.counter when it is set.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import com.vue.util.Validator;

import org.jdom.Attribute;

import vue.exam.core.state.Event;

/**
 * A resource reference is a reference in the form
 * {@code group.key}.
 * 
 */
class ResourceReference {
	/**
	 * messages[0] is formatted with the attribute name and value; 1 and 2 validate the two parts.
	 */
	private static final String[] messages = {
            decode(""),
            decode(""),
            decode("")
    };
    private final String group;
    private final String key;

    /**
     * The first argument becomes group and the second becomes key.
     */
    private ResourceReference(final String groupKey,
            final String reftype) {
        Validator.notEmpty(messages[1], groupKey);
        Validator.notEmpty(messages[2], reftype);
        this.group = groupKey;
        this.key = reftype;
    }

    static ResourceReference parse(final Attribute attribute) {
        boolean flag = IconResolver.flag;
        String value = attribute.getValue();
        // The last dot is used, so "a.b.c" gives index 3, group "a.b" and key "c". ".x" gives
        // index 0 and "x." has the dot at the end, so both are rejected.
        int index = value.lastIndexOf('.');
        // the group must not be empty and the key must follow the last dot
        if (index >= 1 && index != value.length() - 1) {
            ResourceReference resourcereference = new ResourceReference(
                    value.substring(0, index), value.substring(index + 1, value.length()));
            if (flag) {
                // The counter is raised only after a reference is built successfully.
                Event.counter++;
            }
            return resourcereference;
        }
        throw new IllegalArgumentException(String.format(
                messages[0], attribute.getName(), value));
    }

    public String getGroup() {
        return group;
    }

    public String getKey() {
        return key;
    }

    /**
     * XOR with a mask chosen by index modulo 5; index 4 uses 105.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 15;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[index] ^= mask;
        }
        return new String(chars).intern();
    }

}
