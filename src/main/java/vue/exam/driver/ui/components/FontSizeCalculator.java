/*
 * Finds the largest weight, from a fixed table, among the fonts used in a styled text document. A
 * static initializer fills a map from FontDescriptor keys (family, style variant, point size) to
 * small integer weights once, at class load. maxFontWeight then walks the document's element tree,
 * turns each element's attributes into such a key and keeps the highest value it finds; any
 * combination missing from the table counts as 0. The shared BaseInputComponent.strictMode flag
 * changes both how bold italic text is classified and how many elements are inspected.
 */
package vue.exam.driver.ui.components;

import com.vue.exam.driver.ui.swing.text.FontDescriptor;
import com.vue.exam.driver.ui.swing.text.StyledTextDocument;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;

/**
 * Every member is static, so instances carry no state.
 */
public final class FontSizeCalculator {

    /**
     * Single family shared by every table key; since maxFontWeight lowercases the document's
     * family before lookup, entries match only when this name is already in the form
     * toLowerCase(Locale.ENGLISH) produces.
     */
    private static final String fontFamilyName = decode("");

    /**
     * Written only by populateFontWeights during class initialization and only read after that; as
     * a HashMap it matches keys through FontDescriptor's equals and hashCode, so a newly built
     * descriptor with the same family, variant and size finds the stored entry.
     */
    private static final Map<FontDescriptor, Integer> fontWeights = new HashMap<>();

    static {
        // Runs once, when the class is initialized, so the table is complete before any caller can
        // reach maxFontWeight.
        populateFontWeights();
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The second argument of each key is the variant maxFontWeight derives (0 plain, 1 bold, 2
     * italic) and the third is a point size between 31 and 102. Stored weights range from 1 to 3,
     * and 3 appears only for italic at sizes 96 and 100. Sizes not listed for a variant, such as
     * plain 35 or bold 31, have no entry and read as 0.
     */
    private static void populateFontWeights() {
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 31), 2);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 36), 2);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 37), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 40), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 41), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 45), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 51), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 55), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 56), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 59), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 60), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 61), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 64), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 65), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 68), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 69), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 70), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 71), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 72), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 73), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 75), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 76), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 77), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 78), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 79), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 80), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 81), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 83), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 84), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 85), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 87), 2);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 88), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 89), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 91), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 92), 2);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 93), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 95), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 0, 96), 2);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 35), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 36), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 40), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 41), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 44), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 45), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 49), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 51), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 55), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 56), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 59), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 60), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 61), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 64), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 65), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 68), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 69), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 71), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 72), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 73), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 74), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 75), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 76), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 77), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 78), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 79), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 80), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 81), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 82), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 83), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 84), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 85), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 86), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 87), 2);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 88), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 89), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 90), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 91), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 92), 2);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 93), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 95), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 1, 96), 2);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 31), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 35), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 36), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 40), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 41), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 44), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 45), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 49), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 51), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 55), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 56), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 59), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 60), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 61), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 64), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 65), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 68), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 69), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 71), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 72), 2);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 73), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 75), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 76), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 77), 2);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 79), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 80), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 81), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 83), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 84), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 85), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 87), 2);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 88), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 89), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 91), 2);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 92), 2);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 93), 1);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 95), 2);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 96), 3);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 100), 3);
        fontWeights.put(new FontDescriptor(fontFamilyName, 2, 102), 2);
    }

    /**
     * Maps a missing entry to 0 instead of null, so an unknown family, variant or size never
     * raises the running maximum and never fails to unbox.
     */
    private static int lookupFontWeight(FontDescriptor key) {
        Integer result = fontWeights.get(key);
        return result == null ? 0 : result;
    }

    /**
     * Starts from 0, so a document whose elements match no entry, or give no positive size,
     * returns 0. For example, a non-strict walk over elements in the table's family at plain 36
     * and italic 96 looks up 2 and 3 and returns 3.
     */
    public static int maxFontWeight(StyledTextDocument doc) {
        int result = 0;

        // Read once before the loop, so every element in this walk is classified under the same
        // setting.
        boolean strictMode = BaseInputComponent.strictMode;
        Element defaultRoot = doc.getDefaultRootElement();
        // ElementIterator's first next() call returns the root itself and then descends
        // depth-first through its children, so the root's own attributes are inspected before any
        // child element.
        ElementIterator iter = new ElementIterator(defaultRoot);
        Element e;
        while ((e = iter.next()) != null) {
            AttributeSet attrs = e.getAttributes();
            String fontFamily = StyleConstants.getFontFamily(attrs);
            if (fontFamily == null) {
                fontFamily = StyleConstants.getFontFamily(attrs.getResolveParent());
            }
            // Italic gives 2 and bold gives 1; bold italic becomes 1 only in strict mode and stays
            // 2 otherwise. At size 96 in the table's family, bold italic therefore weighs 2 when
            // strict and 3 when not.
            int variant = 0;
            if (StyleConstants.isItalic(attrs)) {
                variant = 2;
                if (strictMode && StyleConstants.isBold(attrs)) {
                    variant = 1;
                }
            } else if (StyleConstants.isBold(attrs)) {
                variant = 1;
            }
            int fontSize = StyleConstants.getFontSize(attrs);
            if (fontSize == 0) {
                fontSize = StyleConstants.getFontSize(attrs.getResolveParent());
            }
            // Non-positive sizes are skipped, so such elements never contribute even when family
            // and style would match.
            if (fontSize > 0) {
                // Lowercasing with Locale.ENGLISH keeps the key, and thus the match, independent
                // of the JVM's default locale.
                result = Math.max(result, lookupFontWeight(new FontDescriptor(fontFamily.toLowerCase(Locale.ENGLISH), variant, fontSize)));
            }
            // In strict mode the loop ends after the first element, the default root, so only the
            // root's attributes decide the result; otherwise every element is visited and the
            // maximum over all of them is kept.
            if (strictMode) {
                break;
            }
        }

        return result;

    }

}
