/*
 * Maps an attribute value onto a GradientPanel.Orientation constant by trimming it and
 * upper-casing it in the default locale; valueOf throws IllegalArgumentException when no constant
 * matches.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

import vue.exam.driver.ui.swing.component.GradientPanel;

public class GradientOrientationConverter implements Converter {

    @Override
    public Object convert(final Class cl, final Attribute a, final Localizer loc) throws Exception {
        return GradientPanel.Orientation.valueOf(a.getValue().trim().toUpperCase());
    }

    public Class convertsTo() {
        return GradientPanel.Orientation.class;
    }
}
