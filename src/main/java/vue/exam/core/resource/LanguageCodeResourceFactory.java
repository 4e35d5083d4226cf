/*
 * The language is fixed once, in the constructor, so getValue always returns the same value and
 * later changes to the provider are not seen. Both property keys come from the static string
 * table, which class initialization builds before any constructor runs.
 */
package vue.exam.core.resource;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a LanguageCode from a property of the ResourceProvider, falling back to the given default.
 */
public class LanguageCodeResourceFactory implements LanguageCodeFactory {

    private final LanguageCode languageCode;
    
    public LanguageCodeResourceFactory(@NotNull LanguageCode defaultLanguage, @NotNull ResourceProvider resourceProvider) {
        String languageCodeStr = resourceProvider.getPropertyResource(strings[0], strings[1]);
        // defaultLanguage applies only when the property is missing or empty. Any other string
        // goes to LanguageCode.fromID with a null second argument, so what an unrecognized code
        // yields is decided by fromID and not by this fallback.
        languageCode = languageCodeStr == null || languageCodeStr.isEmpty() ? defaultLanguage : LanguageCode.fromID(languageCodeStr, null);
    }

    @Override
    public LanguageCode getValue() {
        return languageCode;
    }

    //static initializers
    private static final String[] strings;
    static {
        String[] encStrings = {
           "", ""
        };

        String[] strs = new String[encStrings.length];
        for (int str_pos = 0; str_pos < encStrings.length; str_pos++) {
            char[] chars = encStrings[str_pos].toCharArray();
            int offset = 0;
            // each character is XORed with a key repeating every five characters
            while (offset < chars.length) {
                int key;
                switch (offset % 5) {
                    case 0:
                        key = 88;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 24;
                        break;
                    default:
                        key = 109;
                }
                chars[offset] = (char) (chars[offset] ^ key);
                offset++;
            }
            strs[str_pos] = new String(chars).intern();
        }
        strings = strs;
    }
}
