/*
 * Exposes the look-and-feel controller's color schemes to templates as strings: the full list,
 * turned into a combo box model by LookAndFeelLabels, and the names of the current and default
 * schemes. The controller is fixed at construction and asked again on every call, so each value
 * reflects the controller's state at the moment of the call.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.frame.component.LookAndFeelLabels;

public class ColorSchemeModel {

    private final LookAndFeelController lookAndFeelController;

    private static final String controllerName;

    static {
        // Decoded once at class load, before any constructor can pass it to Validator as the name
        // for the controller check.
        controllerName = decode("");
    }

    // XOR with a five-value repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // The key is chosen by position modulo 5, so position 7 uses 56, the same as position
            // 2.
            switch (index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public ColorSchemeModel(LookAndFeelController lookAndFeelController) {
        Validator.notNull(controllerName, lookAndFeelController);

        this.lookAndFeelController = lookAndFeelController;
    }

    public String getComboBoxModel() {
        return LookAndFeelLabels.toComboBoxModel(lookAndFeelController.getColorSchemes());
    }

    public String getCurrent() {
        return lookAndFeelController.getColorScheme().getName();
    }

    public String getDefault() {
        return lookAndFeelController.getDefaultColorScheme().getName();
    }
}
