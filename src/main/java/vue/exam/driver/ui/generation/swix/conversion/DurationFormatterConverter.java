/*
 * Creates a new DurationFormatter from the untrimmed attribute value on every call; the requested
 * class and the localizer are ignored.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

import vue.exam.core.util.DurationFormatter;

public class DurationFormatterConverter implements Converter {

    @Override
    public Object convert(final Class cl, final Attribute a, final Localizer loc) throws Exception {
        final String format = a.getValue();

        return new DurationFormatter(format);
    }

    public Class convertsTo() {
        return DurationFormatter.class;
    }
}
