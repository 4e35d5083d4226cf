/*
 * Supplies dialog titles as text read from a resource container. Every getter asks the container
 * for a property under the same LOCATION, each with its own key. The keys are decoded once at
 * class load and the container is fixed at construction, so each call returns whatever the
 * container holds at that moment.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import vue.exam.core.resource.ResourceContainer;

public class DialogTitleModel {

    private final ResourceContainer container;

    private static final String LOCATION;
    private static final String HELP;
    private static final String EQUATION_EDITOR;
    private static final String COMMENT;
    private static final String SCRATCH_PAD;
    private static final String WINDOW_MANAGER;
    private static final String SOLUTION;
    private static final String IMAGE_VIEWER;

    private static final String validatorName;

    static {
        // The order of these assignments does not matter, because decode depends only on its
        // argument.
        validatorName = decode("");
        SOLUTION = decode("");
        SCRATCH_PAD = decode("");
        WINDOW_MANAGER = decode("");
        COMMENT = decode("");
        LOCATION = decode("");
        EQUATION_EDITOR = decode("");
        HELP = decode("");
        IMAGE_VIEWER = decode("");
    }

    // XOR with a five-value repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // Position modulo 5 picks the key, so position 8 uses 21 and position 9 uses 116.
            switch (index % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public DialogTitleModel(ResourceContainer container) {
        // The container is handed to Validator together with the decoded name before it is stored.
        Validator.notNull(validatorName, container);

        this.container = container;
    }

    public String getComment() {
        // All seven getters pass LOCATION as the first argument and vary only the second. Adding a
        // title therefore takes one new decoded constant and one getter of this form.
        return container.getPropertyResource(LOCATION, COMMENT);
    }

    public String getEquationEditor() {
        return container.getPropertyResource(LOCATION, EQUATION_EDITOR);
    }

    public String getHelp() {
        return container.getPropertyResource(LOCATION, HELP);
    }

    public String getImageViewer() {
        return container.getPropertyResource(LOCATION, IMAGE_VIEWER);
    }

    public String getScratchPad() {
        return container.getPropertyResource(LOCATION, SCRATCH_PAD);
    }

    public String getSolution() {
        return container.getPropertyResource(LOCATION, SOLUTION);
    }

    public String getWindowManager() {
        return container.getPropertyResource(LOCATION, WINDOW_MANAGER);
    }
}
