/*
 * A Swixml converter that resolves an attribute value of the form group.key to a resource.
 * ResourceReference.parse splits the value at its last dot, and the ResourceLoader given at
 * construction loads the group and key from the ResourceContainer. The type reported to Swixml is
 * whatever the loader's getType returns, so one converter class serves any loader.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import com.vue.util.Validator;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

import vue.exam.core.resource.ResourceContainer;

/**
 * This converter resolves {@code group.key} references in a resource
 * container through a {@link ResourceLoader}.
 */
public class ResourceImageConverter implements Converter {

    private final ResourceContainer resources;
    /**
     * Raw ResourceLoader type, so load and getType results are used unchecked.
     */
    private final ResourceLoader loader;
    /**
     * Index 0 validates the attribute, 1 the loader and 2 the container.
     */
    private static final String[] messages = {
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Constructs an instance of type
     * {@link ResourceImageConverter}.
     */
    public ResourceImageConverter(
            final ResourceContainer resourceContainer,
            final ResourceLoader imageLoader) {
        Validator.notNull(messages[2], resourceContainer);
        Validator.notNull(messages[1], imageLoader);
        resources = resourceContainer;
        loader = imageLoader;
    }

    /**
     * Converts references of pattern {@code group.key} in the attribute value.
     */
    @Override
    public Object convert(final Class type, final Attribute attribute,
            final Localizer arg2) throws Exception {
        // A malformed reference throws IllegalArgumentException from parse before the loader is
        // called. With IconResolver as the loader, an unknown group also throws and a missing
        // image comes back as null.
        Validator.notNull(messages[0], attribute);
        ResourceReference reference = ResourceReference.parse(attribute);
        return loader.load(resources, reference.getGroup(), reference.getKey());
    }

    @SuppressWarnings("unchecked")
    public Class convertsTo() {
        return loader.getType();
    }

    /**
     * Same position-keyed XOR as the other converters, with its own five keys; index 4 uses 123.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }
}
