/*
 * Filename filter that accepts a directory entry whose name equals the requested name, or that
 * name with its extension swapped for ALTERNATE_EXTENSION, ignoring case in both tests;
 * DriverFileResourceManager.findMatchingFiles uses it to list media candidates.
 */
package vue.exam.driver.info;

import com.vue.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;

final class NameMatchFilter implements FilenameFilter {

    final String id;
    private final String alternateName;
    private static final String ALTERNATE_EXTENSION = decode("");

    /**
     * Decodes the obfuscated text constant.
     */
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        int index = 0;
        while (index < chars.length) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    NameMatchFilter(String name) {
        id = name;
        // The alternate name is worked out once per filter through FileUtil.substituteExtension,
        // keeping only the last path segment.
        alternateName = FileUtil.substituteExtension(new File(id), ALTERNATE_EXTENSION).getName();
    }

    @Override
    public boolean accept(final File dir, final String name) {
        // The directory argument is ignored; a match depends on the entry name only.
        return name.equalsIgnoreCase(id)  ||
               name.equalsIgnoreCase(alternateName);
    }
}
