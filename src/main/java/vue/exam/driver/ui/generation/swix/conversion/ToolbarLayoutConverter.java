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

    private static final String[] messages = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    @Override
    @SuppressWarnings("unchecked")
    public Object convert(final Class arg0, final Attribute attribute,
            final Localizer arg2) {

        StringTokenizer st = new StringTokenizer(
                attribute.getValue(), messages[1]
        );
        String layoutName = st.nextToken().trim();
        if (layoutName != null) {

            layoutName = layoutName.toLowerCase();

            if (messages[3].equals(layoutName)) {
                if (st.hasMoreTokens()) {
                    String s1 = st.nextToken();

                    int distance = 0;
                    try {
                        distance = ConverterUtil.parseIntValue(s1,
                                arg2);
                    } catch (Exception e) {
                        throw new RuntimeException(messages[2], e);
                    }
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
