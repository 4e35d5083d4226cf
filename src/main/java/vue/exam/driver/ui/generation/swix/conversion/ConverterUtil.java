/*
 * Static helpers shared by the converters in this package. splitArguments pulls the argument list
 * out of a call-like attribute value, parseIntTokens keeps only the integer tokens of a tokenizer,
 * and parseIntValue reads an int either directly or through swixml's PrimitiveConverter. Labels,
 * the split pattern and the delimiter are decoded once in the static block.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.jdom.Attribute;
import org.swixml.Localizer;
import org.swixml.converters.PrimitiveConverter;

public final class ConverterUtil {

    /**
     * One shared zero-length array, returned for every value without parentheses.
     */
    static final String[] emptyArgs;

    private static final String[] decodedStrings;

    static {
        //@formatter:off
        final String[] encodedStrings = {
            "w\026 \011;t\027 \036" /* "attribute" */, "8H" /* ".*" */, ":" /* "," */, "`\0038\0167" /* "value" */
        };
        //@formatter:on

        decodedStrings = new String[encodedStrings.length];

        for (int strIndex = 0; strIndex < encodedStrings.length; strIndex++) {
            // Order is kept, so decodedStrings[i] belongs to encodedStrings[i]; there is no
            // single-character pre-step here.
            decodedStrings[strIndex] = xorDecode(encodedStrings[strIndex].toCharArray());
        }

        emptyArgs = new String[0];
    }

    static String[] splitArguments(final Attribute a) {
        Validator.notNull(decodedStrings[0], a);

        // The arguments are the text between the first '(' and the last ')'.
        final String value = a.getValue();
        // With "Foo(1, (2), 3)" the argument text is "1, (2), 3", running from the first '(' up to
        // the last ')'.
        final int argsStartIndex = value.indexOf('(');
        final int argsEndIndex = value.lastIndexOf(')');
        String[] splitArgs;
        // If either parenthesis is missing there are no arguments; if the last ')' comes before
        // the first '(', substring throws StringIndexOutOfBoundsException.
        if (argsStartIndex == -1 || argsEndIndex == -1) {
            splitArgs = emptyArgs;
        } else {
            final String argsString = value.substring(argsStartIndex + 1, argsEndIndex);
            final Pattern argumentsPattern = Pattern.compile(decodedStrings[1]);
            final String[] delimiter = {
                            decodedStrings[2]
            };
            final String[] emptyDelimiter = {
                            ""
            };

            // When the argument text matches the decoded pattern it is split on the decoded
            // delimiter; otherwise it is split on an empty delimiter.
            if (argumentsPattern.matcher(argsString).matches()) {
                splitArgs = argsString.split(delimiter[0]);
            } else {
                splitArgs = argsString.split(emptyDelimiter[0]);
            }
        }
        return splitArgs;
    }

    static int[] parseIntTokens(final StringTokenizer tokenizer) {
        // A null tokenizer gives an empty result; otherwise the array is sized for every token
        // before any parsing.
        final int[] ints = new int[tokenizer != null ? tokenizer.countTokens() : 0];

        int intsIndex = 0;
        while (tokenizer != null && tokenizer.hasMoreTokens()) {
            try {
                // intsIndex advances only after a successful parse, so parsed values stay packed
                // at the front of the array.
                ints[intsIndex] = Integer.parseInt(tokenizer.nextToken().trim());
                intsIndex++;
            } catch (final NumberFormatException ignored) {
                // Tokens that are not integers are skipped.
            }
        }

        // Only the parsed values are returned.
        final int[] returnInts = new int[intsIndex];
        // For tokens "1", "x", "3", countTokens is 3, ints holds 1 and 3, and the copy returns [1,
        // 3].
        System.arraycopy(ints, 0, returnInts, 0, intsIndex);
        return returnInts;
    }

    static int parseIntValue(final String value, final Localizer loc) throws Exception {
        int returnValue;
        // Numeric text goes straight to Integer.valueOf, which throws NumberFormatException if the
        // number is outside int range.
        if (StringUtil.isNumeric(value)) {
            returnValue = Integer.valueOf(value);
        } else {
            final Attribute a = new Attribute(decodedStrings[3], value);
            // Other text goes to swixml's PrimitiveConverter with the localizer, and the text of
            // its result is parsed, so a result that is not an integer throws
            // NumberFormatException.
            final Object returnObject = PrimitiveConverter.conv(null, a, loc);
            returnValue = Integer.valueOf(returnObject.toString());
        }
        return returnValue;
    }

    /**
     * Decodes the characters in place with a repeating five-value mask.
     */
    private static String xorDecode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 22;
                break;
            case 1:
                mask = 98;
                break;
            case 2:
                mask = 84;
                break;
            case 3:
                mask = 123;
                break;
            default:
                mask = 82;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
