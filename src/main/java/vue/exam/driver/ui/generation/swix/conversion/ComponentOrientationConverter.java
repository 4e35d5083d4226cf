/*
 * Maps a trimmed attribute value onto one of two AWT component orientations through a static table
 * keyed by decoded names. Any other value is rejected with a message listing the accepted keys.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import java.awt.ComponentOrientation;
import java.util.Map;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

import vue.exam.core.util.CaseInsensitiveMap;

public class ComponentOrientationConverter implements Converter {

    private static final Class orientationClass;

    private static final Map<String, ComponentOrientation> orientations;

    static {
        orientationClass = ComponentOrientation.class;

        // Filled once in the static block, and no other code writes to it.
        orientations = new CaseInsensitiveMap();

        orientations.put(xorDecode(toXorChars("D@\006}\015Gw\011n1\\")), ComponentOrientation.LEFT_TO_RIGHT); // "leftToRight"
        orientations.put(xorDecode(toXorChars("ZL\007a-|J,l?\\")), ComponentOrientation.RIGHT_TO_LEFT); // "rightToLeft"
    }

    @Override
    public Object convert(final Class cl, final Attribute a, final Localizer loc) throws Exception {
        final String value = a.getValue().trim();
        // The lookup uses the trimmed text, so surrounding spaces are ignored.
        final ComponentOrientation orientation = orientations.get(value);

        if (orientation == null) {
            final String errorFormat = xorDecode(toXorChars("}K\013g6_K@f+A@\016}8\\L\017gy\015VL)6F@@f?\010\000\023")); // "Unknown orientation %s, one of %s"
            // The message includes the table's key set, so it lists every accepted name.
            throw new IllegalArgumentException(String.format(errorFormat, value, orientations.keySet()));
        }
        return orientation;
    }

    public Class convertsTo() {
        return orientationClass;
    }

    /**
     * First decoding step: a single-character string gets its character
     * masked before {@link #xorDecode(char[])}.
     */
    private static char[] toXorChars(final String encoded) {
        final char[] chars = encoded.toCharArray();
        // A one-character string is XORed twice at position 0: first with 0x59 here, then with 40
        // in xorDecode.
        if (chars.length == 1) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    /**
     * Decodes the characters in place with a repeating five-value mask.
     */
    private static String xorDecode(final char[] chars) {
        // The mask is picked by position modulo 5; the array is changed in place and the result is
        // interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 40;
                break;
            case 1:
                mask = 37;
                break;
            case 2:
                mask = 96;
                break;
            case 3:
                mask = 9;
                break;
            default:
                mask = 89;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
