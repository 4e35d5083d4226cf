/*
 * Carries a resource's code, version, category, subject, level, variant, source and file, and
 * derives two strings from subject, level and variant in the constructor: a space-separated label
 * and a searchKey with the variant in front. Nothing changes after construction, although label
 * and searchKey are not final.
 */
package vue.exam.driver.info;

import com.vue.util.StringUtil;

import java.io.File;

/**
 * Holds descriptive information about a resource, such as its subject,
 * level and variant, together with a label and a search key built from them.
 */
public final class ResourceDescriptor {
    private final File file;

    private final String subject;

    private String label = "";

    private final String variant;

    private final String level;

    private final AddressRecord source;

    private String searchKey = "";

    private final String code;

    private final String category;

    private final String version;

    /**
     * Joins the variant to the subject-and-level part of searchKey.
     */
    private static final String SEARCH_KEY_SEPARATOR = decode("");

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
                    key = 82;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public ResourceDescriptor(final String code,
                              final String version,
                              final String category,
                              final String subject,
                              final String level,
                              final String variant,
                              final AddressRecord source,
                              final File file) {

        // Text fields are stored after StringUtil.asString, but the label and key below are built
        // from the raw parameters.
        this.code = StringUtil.asString(code);
        this.version = StringUtil.asString(version);
        this.category = StringUtil.asString(category);
        this.subject = StringUtil.asString(subject);
        this.level = StringUtil.asString(level);
        this.variant = StringUtil.asString(variant);
        this.source = source;
        this.file = file;

        // Each part is appended after a space and the result trimmed, which drops the leading
        // space when the string was empty; subject Maths, level 2 and variant B give the label
        // Maths 2 B.
        if (!StringUtil.isEmpty(subject)) {
            label += (' ' + subject);
            label = label.trim();
            searchKey += (' ' + subject);
            searchKey = searchKey.trim();
        }
        if (!StringUtil.isEmpty(level)) {
            label += (' ' + level);
            label = label.trim();
            searchKey += (' ' + level);
            searchKey = searchKey.trim();
        }
        if (!StringUtil.isEmpty(variant)) {
            label += (' ' + variant);
            label = label.trim();
            // A variant that passes the isEmpty test but is blank after trimming still reaches the
            // label, where the trim removes it, and is left out of the search key.
            if (variant.trim().length() > 0) {
                // The variant goes in front: with subject Maths and level 2 the key changes from
                // Maths 2 to B, then SEARCH_KEY_SEPARATOR, then Maths 2; with subject and level
                // both empty it is the variant plus the separator, trimmed.
                searchKey = variant + SEARCH_KEY_SEPARATOR + searchKey;
                searchKey = searchKey.trim();
            }
        }
    }

    public File getFile() {
        return file;
    }

    public String getSubject() {
        return subject;
    }

    public String getLabel() {
        return label;
    }

    public String getVariant() {
        return variant;
    }

    public String getLevel() {
        return level;
    }

    public AddressRecord getSource() {
        return source;
    }

    public String getCode() {
        return code;
    }

    public String getCategory() {
        return category;
    }

    public String getVersion() {
        return version;
    }

    public String getSearchKey() {
        return searchKey;
    }
}
