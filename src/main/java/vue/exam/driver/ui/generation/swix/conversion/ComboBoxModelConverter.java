/*
 * Builds a new DefaultComboBoxModel for each attribute from the items LookAndFeelLabels.parseItems
 * extracts from the raw value; the requested class and the localizer are not used.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

import vue.exam.driver.ui.frame.component.LookAndFeelLabels;

public class ComboBoxModelConverter implements Converter {

    @Override
    public Object convert(final Class cl, final Attribute a, final Localizer loc) throws Exception {
        final Object[] items = LookAndFeelLabels.parseItems(a.getValue());

        return new DefaultComboBoxModel(items);
    }

    public Class convertsTo() {
        return ComboBoxModel.class;
    }
}
