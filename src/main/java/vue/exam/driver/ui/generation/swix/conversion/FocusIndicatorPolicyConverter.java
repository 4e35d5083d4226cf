/*
 * Maps an attribute value onto a FocusIndicatorPolicy constant by trimming it and upper-casing it
 * in the English locale; valueOf throws IllegalArgumentException when no constant matches.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import com.vue.core.ui.component.FocusIndicatorPolicy;

import java.util.Locale;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

public final class FocusIndicatorPolicyConverter implements Converter {

    @Override
    public Object convert(final Class cl, final Attribute a, final Localizer loc) throws Exception {
        return FocusIndicatorPolicy.valueOf(a.getValue().trim().toUpperCase(Locale.ENGLISH));
    }

    public Class convertsTo() {
        return FocusIndicatorPolicy.class;
    }
}
