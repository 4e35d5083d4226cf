/*
 * Extends Swixml's LayoutConverter so that a layout attribute can also name a toolbar layout. The
 * value is tokenized on the delimiter characters in messages[1]. When the lowercased first token
 * equals messages[3], a gap and two margins are parsed through ConverterUtil and a ToolbarLayout
 * is built. Any other name is handed to the superclass with the original attribute.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import java.util.StringTokenizer;

import org.jdom.Attribute;
import org.swixml.Localizer;
import org.swixml.converters.LayoutConverter;

import vue.exam.driver.ui.layout.ToolbarLayout;

/**
 * Layout converter that additionally creates
 * {@code vue.exam.driver.ui.layout.ToolbarLayout} from Strings; all other
 * layouts are handled by {@link LayoutConverter}.
 */
public class ToolbarLayoutConverter extends LayoutConverter {

    /**
     * messages[0] is thrown when fewer than two margins follow the gap; messages[2] wraps a
     * failure to parse the gap.
     */
    private static final String[] messages = {
            decode("d#\012='I#\0343:\005o\037+'Pw^<-@g\015r)\005d\037\"hDm\032r<Rl^?)Wd\027<;") /* "A tool bar layout needs a gap and two margins" */,
            decode("\005+R{") /* " (,)" */,
            decode("fb\020<'Q#\0147)A#\012:-\005d\037\"hJe^& @#\012='I#\0343:\005o\037+'Pw") /* "Cannot read the gap of the tool bar layout" */,
            decode("Ql\021>*Dq\02231Jv\012") /* "toolbarlayout" */
    };

    @Override
    @SuppressWarnings("unchecked")
    public Object convert(final Class arg0, final Attribute attribute,
            final Localizer arg2) {

        // Delimiter characters are dropped, so after the name each remaining token is one number.
        StringTokenizer st = new StringTokenizer(
                attribute.getValue(), messages[1]
        );
        // A value made only of delimiters has no token, and nextToken throws
        // NoSuchElementException.
        String layoutName = st.nextToken().trim();
        if (layoutName != null) {

            layoutName = layoutName.toLowerCase();

            if (messages[3].equals(layoutName)) {
                // A toolbar name with nothing after it falls through to return null.
                if (st.hasMoreTokens()) {
                    String s1 = st.nextToken();

                    int distance = 0;
                    try {
                        // Any exception from parsing the gap, including from the Localizer lookup,
                        // is rewrapped with messages[2].
                        distance = ConverterUtil.parseIntValue(s1,
                                arg2);
                    } catch (Exception e) {
                        throw new RuntimeException(messages[2], e);
                    }
                    // Tokens after the gap become the margins, and any beyond two are ignored. For
                    // example, a gap of 4 followed by tokens 2 and 3 gives ToolbarLayout(4, 2, 3).
                    int values[] = ConverterUtil.parseIntTokens(st);

                    if (values.length < 2) {
                        throw new IllegalArgumentException(messages[0]);
                    }

                    return new ToolbarLayout(distance, values[0], values[1]);
                }
            } else {
                return super.convert(arg0, attribute, arg2);
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class convertsTo() {
        return super.convertsTo();
    }

    /**
     * XOR with a key chosen by index modulo 5; index 8 gives 8 % 5 = 3, so key 82.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }
}
