/*
 * Supplies fixed configuration values to the PDF library through its PropertyManager interface.
 * getProperty answers four keys from a table and returns null for any other key, and
 * getURLProperty parses that same answer as a URL.
 */
package vue.exam.driver.ui.components;

import java.net.MalformedURLException;
import java.net.URL;

import org.faceless.pdf2.PropertyManager;
import org.jetbrains.annotations.Nullable;

class DriverPropertyManager implements PropertyManager {

    /**
     * Indexes 0 to 3 hold the keys getProperty recognises; indexes 4 and 5 hold the string values
     * returned for two of them.
     */
    private static final String[] lookupStrings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    @Nullable
    public String getProperty(String key) {
        // Keys are compared in the order 3, 1, 2, 0; calling equals on the table entry lets a null
        // key fall through every check to the null result instead of throwing.
        if (lookupStrings[3].equals(key)) {
            return lookupStrings[5];
        }
        if (lookupStrings[1].equals(key)) {
            return Integer.toString(135);
        }
        if (lookupStrings[2].equals(key)) {
            return lookupStrings[4];
        }
        if (lookupStrings[0].equals(key)) {
            return Integer.toString(100);
        }
        return null;
    }

    @Nullable
    public URL getURLProperty(String key) throws MalformedURLException {
        String property = this.getProperty(key);
        URL url = property == null ? null : new URL(property);
        return url;
    }

    private DriverPropertyManager() {
    }

    /**
     * The target argument is ignored; this only delegates to the private constructor.
     */
    DriverPropertyManager(InputTarget target) {
        this();
    }
}
