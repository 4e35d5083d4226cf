/*
 * Exposes image locations to templates as a hash. The dialog key returns the dialog image table,
 * and any other key becomes the image location prefix joined to the trimmed key. Each instance
 * builds its own DialogImageModel, but that model reads only static data shared by all instances.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.vue.util.Validator;

import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import vue.exam.core.templating.model.MarkupSafeScalar;
import vue.exam.core.templating.model.NameSpaceProvider;
import vue.exam.core.templating.model.TemplateNameSpace;

public class ImageModel implements TemplateHashModel, NameSpaceProvider {

    private final DialogImageModel dialogModel;

    private static final String DIALOG;
    private static final String IMAGE_LOCATION;
    private static final String validatorName;

    static {
        validatorName = decode("");
        DIALOG = decode("");
        IMAGE_LOCATION = decode("");
    }

    // XOR with a five-value repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    {
        // Runs for every instance before any constructor body. The map behind the new wrapper is
        // static and shared.
        this.dialogModel = new DialogImageModel();
    }

    /**
     * Returns the dialog image model if the key is the dialog key (ignoring case), otherwise a scalar holding the
     * image location followed by the trimmed key.
     */
    @Override
    public TemplateModel get(String key) throws TemplateModelException {
        Validator.notEmpty(validatorName, key);

        // The comparison uses the untrimmed key. A dialog key with surrounding spaces does not
        // match here and is instead turned into an image path.
        if(DIALOG.equalsIgnoreCase(key))
            return dialogModel;

        // For the key "  logo.png ", the result is IMAGE_LOCATION followed by "logo.png".
        return new MarkupSafeScalar(IMAGE_LOCATION + key.trim());
    }

    @Override
    public TemplateNameSpace getNameSpace() {
        return NameSpace.IMAGES;
    }

    @Override
    public boolean isEmpty() throws TemplateModelException {
        return false;
    }
}
