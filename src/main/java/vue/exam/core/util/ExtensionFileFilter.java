/*
 * Accepts files whose extension, as FileUtils.getExtension gives it in lowercase, equals a fixed
 * string decoded once at class load, ignoring case.
 */
package vue.exam.core.util;

import java.io.File;
import java.io.FileFilter;

public class ExtensionFileFilter implements FileFilter {
    private static final String extension = decode("");

    public ExtensionFileFilter() {
    }

    @Override
    public boolean accept(final File pathname) {
        // Names with no dot, only a leading dot or a trailing dot make getExtension return null,
        // and equalsIgnoreCase(null) is false, so such files are rejected.
        return extension.equalsIgnoreCase(FileUtils.getExtension(pathname));
    }

    // The extension is kept XOR-encoded and decoded when the class is loaded
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled canonical copy of the decoded string.
        return new String(chars).intern();
    }

}
