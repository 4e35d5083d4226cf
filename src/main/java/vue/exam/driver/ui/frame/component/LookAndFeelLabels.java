package vue.exam.driver.ui.frame.component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the names of the available looks and feels (colour schemes) as the value of a SwiXML
 * combo box model attribute and reads them back: the names separated by commas, in order.
 */
public final class LookAndFeelLabels {

    /** Separates the names in the attribute value. */
    public static final String SEPARATOR = ",";

    private LookAndFeelLabels() {
    }

    /**
     * @param lookAndFeels the looks and feels, each named by its {@code toString()}
     * @return the attribute value: the names separated by commas
     */
    public static String toComboBoxModel(final Iterable<?> lookAndFeels) {
        final StringBuilder model = new StringBuilder();
        if (lookAndFeels != null) {
            for (final Object lookAndFeel : lookAndFeels) {
                if (model.length() > 0) {
                    model.append(SEPARATOR);
                }
                model.append(String.valueOf(lookAndFeel).trim());
            }
        }
        return model.toString();
    }

    /**
     * @param lookAndFeels the looks and feels, each named by its {@code toString()}
     * @return the attribute value: the names separated by commas
     */
    public static String toComboBoxModel(final Object[] lookAndFeels) {
        return toComboBoxModel(lookAndFeels == null ? null : Arrays.asList(lookAndFeels));
    }

    /**
     * @param value an attribute value written by {@link #toComboBoxModel(Iterable)}
     * @return the names, trimmed, empty ones left out
     */
    public static Object[] parseItems(final String value) {
        final List<String> items = new ArrayList<String>();
        if (value != null) {
            for (final String item : value.split(SEPARATOR)) {
                final String name = item.trim();
                if (name.length() > 0) {
                    items.add(name);
                }
            }
        }
        return items.toArray();
    }
}
