package vue.exam.driver.ui.generation.swix.conversion;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

import vue.exam.driver.ui.generation.templating.model.review.ReviewButtonDisplayPolicy;

/**
 * This class converts an attribute value to a
 * <code>ReviewButtonDisplayPolicy</code> instance. Missing or unknown values
 * yield {@code NO_ITEMS_REQUIRED}; unknown values are logged.
 */
public class ReviewButtonDisplayPolicyConverter implements Converter {

    /** Log4j category of this class. */
    private static final Category log = Logger.getLogger(
            ReviewButtonDisplayPolicyConverter.class);
	private static final String invalidValuePrefix = decode("");

    /**
     * Constructs an instance of type
     * {@link ReviewButtonDisplayPolicyConverter}.
     */
    public ReviewButtonDisplayPolicyConverter() {
        super();
    }

    /**
     * This will read the value used as <code>ReviewButtonDisplayPolicy</code>
     * and use the associated <code>ReviewButtonDisplayPolicy</code>
     * instance.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object convert(final Class arg0, final Attribute attribute,
            final Localizer arg2) throws Exception {
    	ReviewButtonDisplayPolicy policy =
                ReviewButtonDisplayPolicy.NO_ITEMS_REQUIRED;
        String value = attribute.getValue();
        if (value != null) {
            try {
                policy = ReviewButtonDisplayPolicy.valueOf(
                        value.toUpperCase());
            } catch (IllegalArgumentException e) {
                log.warn(invalidValuePrefix + value + '"');
            }
        }
        return policy;
    }

    /**
     * Gives the type of converted instances.
     */
    @SuppressWarnings("unchecked")
    public Class<ReviewButtonDisplayPolicy> convertsTo() {
        return ReviewButtonDisplayPolicy.class;
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }
}
